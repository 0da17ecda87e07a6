package com.valledor.market.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.Set;

/**
 * Migration interface.
 */
public abstract class Migration {

    /**
     * Results are bit flags: 0 means success and each failure sets one bit. Codes defined by
     * subclasses must therefore be distinct powers of two.
     */
    public static final int ERROR_NONE = 0x00;
    public static final int ERROR_OTHER = 0x01;

    protected Context context;

    /** The package name of the app that is going to migrate. */
    public String packageName;

    public Migration(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Get a short description of the migration operations in this class.
     */
    public abstract String getDescription();

    /**
     * Get the supported Shared Prefs files to be migrated.
     */
    public abstract Set<String> getSupportedSharedPrefsFilenames();

    /**
     * Get the supported database files to be migrated.
     */
    public abstract Set<String> getSupportedDatabaseFilenames();

    /**
     * Check if current version of the app supports such migration.
     */
    public abstract boolean canMigrate(String currVersionName, long currVersionCode, String newVersionName, long newVersionCode);

    /**
     * Do migration on a Shared Preferences file.
     * @param filename file name of the Shared Preferences file.
     * @return A code (beginning with "ERROR_") to indicate if the migration is successful.
     */
    public abstract int migrateSharedPrefs(String filename, SharedPreferences preferences);

    /**
     * Do migration on a database file.
     * @param filename file name of the database file.
     * @return A code (beginning with "ERROR_") to indicate if the migration is successful.
     */
    public abstract int migrateDatabase(String filename, SQLiteDatabase database);

    /**
     * Maps a combined result to user-facing messages, one per set bit.
     */
    public abstract List<String> getErrorMessages(int result);

    /**
     * True when any bit of code is set in result. For example, hasResult(0x0A, 0x08) is true and
     * hasResult(0x0A, 0x04) is false.
     */
    public static boolean hasResult(int result, int code) {
        return (result & code) != 0;
    }

    /**
     * ORs the codes together, so adding the same code twice leaves the result unchanged.
     */
    public static int addResult(int result, int code) {
        return result | code;
    }

}
