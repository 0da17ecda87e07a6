/*
 * Supplies migration helpers. One builds a SharedPreferences object straight from an XML file
 * through reflection. The other two return a folder in app-private storage and a folder in
 * external storage; neither of them creates a directory.
 */
package com.valledor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Constructor;

public class MigrationUtil {

    private static final String TEMP_SHARED_PREFS_DIR = "/migration/";

    private static final String MIGRATION_BACKUP_ROOT_DIR = "/ice/market/backups/migration/";

    @SuppressWarnings("unchecked")
    public static SharedPreferences createSharedPreferencesFromXml( File prefsFile ) {
        try {
            // Looks up the platform's hidden SharedPreferencesImpl and calls its (File, int)
            // constructor with mode 0. Any failure, such as a missing class or constructor, is
            // printed and gives null.
            Class clz = Class.forName("android.app.SharedPreferencesImpl");
            Constructor constructor = clz.getDeclaredConstructor(File.class, int.class);
            constructor.setAccessible(true);
            return (SharedPreferences)constructor.newInstance(prefsFile, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getMigrationTempDir( Context context ) {
        // The leading slash in the child name does not make it absolute here, so the result is the
        // "migration" folder inside getFilesDir().
        return new File( context.getFilesDir(), TEMP_SHARED_PREFS_DIR );
    }

    public static File getMigrationBackupRootDir() {
        return new File( Environment.getExternalStorageDirectory(), MIGRATION_BACKUP_ROOT_DIR );
    }

}
