/*
 * Base for migrations that change the shared preferences file of the package in
 * VALLEDOR_SETTING_PKG_NAME from outside that package, and that report failures as bit flags. A
 * write goes through a temp copy. createIceSettingSharedPrefs copies the live XML into the
 * migration temp dir as root, or creates an empty file there, and wraps it in a SharedPreferences.
 * putJsonObject commits a Gson-serialized value to that copy. overwriteIceSettingSharedPrefs then
 * copies the temp file back over the live one, resets its mode and owner, and removes the temp
 * file. createIceSettingSharedPrefs must therefore run before overwriteIceSettingSharedPrefs,
 * which returns false when no temp file exists.
 */
package com.valledor.market.migration;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valledor.market.R;
import com.valledor.util.MigrationUtil;
import com.valledor.util.PackageManagerUtil;
import com.valledor.util.RootCmdUtils;
import com.valledor.util.file.LinuxFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Migrations of Ice Setting.
 *
 * com.valledor.setting is killed before and after its shared_prefs file
 * is overwritten.
 */
public abstract class IceSettingMigration extends Migration {

    public static final String VALLEDOR_SETTING_FILE_NAME = "valledor_setting_loc_data.xml";
    protected static final String VALLEDOR_SETTING_PKG_NAME = "com.valledor.setting";

    /**
     * Each error code is a single bit, so several can be OR-ed into one result with addResult and
     * tested with hasResult; 0x01 is already taken by ERROR_OTHER in the parent class.
     */
    public static final int ERROR_CANNOT_WRITE_TO_ICE_SETTING = 0x02;
    public static final int ERROR_CONTROLLER_NOT_CONNECTED = 0x04;
    public static final int ERROR_CANNOT_OPEN_DATABASE = 0x08;
    public static final int ERROR_AUTO_DRIVE_FMW_NOT_INSTALLED = 0x10;
    public static final int ERROR_ICE_SETTING_NOT_INSTALLED = 0x20;

    /**
     * Shared by getJsonObject and putJsonObject, so stored values are JSON strings rather than
     * typed preference entries.
     */
    protected final Gson gson;

    public IceSettingMigration(Context context, String packageName) {
        super(context, packageName);
        gson = new Gson();
    }

    @Override
    public List<String> getErrorMessages(int result) {
        if (result == ERROR_NONE) {
            return null;
        }

        List<String> errors = new ArrayList<>();

        if (hasResult(result, ERROR_CANNOT_WRITE_TO_ICE_SETTING)) {
            errors.add(context.getString(R.string.cannot_write_to_ice_setting));
        }

        if (hasResult(result, ERROR_CONTROLLER_NOT_CONNECTED)) {
            errors.add(context.getString(R.string.controller_not_connected));
        }

        if (hasResult(result, ERROR_CANNOT_OPEN_DATABASE)) {
            errors.add(context.getString(R.string.cannot_open_database));
        }

        if (hasResult(result, ERROR_AUTO_DRIVE_FMW_NOT_INSTALLED)) {
            errors.add(context.getString(R.string.auto_drive_fmw_not_installed));
        }

        if (hasResult(result, ERROR_ICE_SETTING_NOT_INSTALLED)) {
            errors.add(context.getString(R.string.ice_setting_not_installed));
        }

        return errors;
    }

    protected boolean isIceSettingInstalled() {
        return PackageManagerUtil.isAppInstalled(context, VALLEDOR_SETTING_PKG_NAME);
    }

    /**
     * Returns null when the key is absent or empty, and also when Gson cannot parse the string
     * into cls, because that exception is only printed.
     */
    protected <T> T getJsonObject(SharedPreferences settings, String name, Class<T> cls) {
        String value = settings.getString(name, null);

        if (value == null || value.isEmpty()) {
            return null;
        }

        T object = null;

        try {
            object = gson.fromJson(value, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * A null settings or key is silently ignored. commit() writes the temp XML synchronously, so
     * the file is already on disk when overwriteIceSettingSharedPrefs copies it; the boolean it
     * returns is not checked.
     */
    protected void putJsonObject(SharedPreferences settings, String key, Object object) {
        if (settings == null || key == null) {
            return;
        }

        String value = gson.toJson(object);
        settings.edit().putString(key, value).commit();
    }

    /**
     * Runs one full write cycle for a single key: build the temp prefs, put the value, copy the
     * file back. It returns false if no prefs object could be built, otherwise the result of the
     * copy back.
     */
    protected boolean putJsonObjectToIceSettingPrefs(String name, Object object) {
        SharedPreferences preferences = createIceSettingSharedPrefs();

        if (preferences == null) {
            return false;
        }

        putJsonObject(preferences, name, object);

        return overwriteIceSettingSharedPrefs();
    }

    /**
     * Prefers a copy of the live file so that existing keys survive the write. If no copy was
     * returned, it falls back to the temp path and creates the file if absent. A later overwrite
     * then replaces the live file with whatever that temp file holds.
     */
    protected SharedPreferences createIceSettingSharedPrefs() {
        File prefsXml = copyIceSettingXmlToTempDir();

        if (prefsXml == null || !prefsXml.exists()) {
            prefsXml = getIceSettingTempSharedPrefsXml();

            try {
                prefsXml.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return MigrationUtil.createSharedPreferencesFromXml(prefsXml);
    }

    /**
     * The order of steps matters. The app is killed so it does not touch its prefs during the
     * copy. The copy runs as root because the destination is in another app's private data dir.
     * Mode 660 and system owner and group are set on the copied file. The app is killed again so
     * its next start reads the new file. Failures to change mode or owner are not reported; only a
     * missing temp file or a nonzero cp exit return false.
     */
    protected boolean overwriteIceSettingSharedPrefs() {
        File prefsXml = getIceSettingTempSharedPrefsXml();

        if (!prefsXml.exists()) {
            return false;
        }

        String prefsXmlPath = prefsXml.getAbsolutePath();

        PackageManagerUtil.killApp(VALLEDOR_SETTING_PKG_NAME);

        String cmd = "cp -f " + prefsXmlPath + " " + getIceSettingSharedPrefsPath().getAbsolutePath();

        if (RootCmdUtils.execRootCmdSilent(cmd) != 0) {
            return false;
        }

        LinuxFile destXmlFile = LinuxFile.fromPath(getIceSettingSharedPrefsXml().getAbsolutePath());

        if (destXmlFile != null) {
            destXmlFile.setPermission("660");
            destXmlFile.setGroup("system");
            destXmlFile.setOwner("system");
        }

        PackageManagerUtil.killApp(VALLEDOR_SETTING_PKG_NAME);

        // The temp file is removed only on this success path; when the copy back fails it stays in
        // the temp dir.
        RootCmdUtils.execRootCmdSilent("rm " + prefsXmlPath);

        return true;
    }

    /**
     * Needs a root cp because the live file lives in another app's private dir, then chmod 777 so
     * this app can open the root-owned copy. If cp fails it tries to create an empty temp file. It
     * returns null when that file already existed or could not be created, because createNewFile
     * returned false.
     */
    private File copyIceSettingXmlToTempDir() {
        String oldPrefsXmlPath = getIceSettingSharedPrefsXml().getAbsolutePath();
        File newPrefsXml = getIceSettingTempSharedPrefsXml();
        String cmd = "cp -f " + oldPrefsXmlPath + " " + newPrefsXml.getPath();

        if (RootCmdUtils.execRootCmdSilent(cmd) == 0) {
            cmd = "chmod 777 " + newPrefsXml.getAbsolutePath();
            RootCmdUtils.execRootCmdSilent(cmd);
            return newPrefsXml;
        }

        boolean created = false;

        try {
            created = newPrefsXml.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return created ? newPrefsXml : null;
    }

    private File getIceSettingTempSharedPrefsXml() {
        File migrationTempDir = MigrationUtil.getMigrationTempDir(context);
        return new File(migrationTempDir, VALLEDOR_SETTING_FILE_NAME);
    }

    private File getIceSettingSharedPrefsXml() {
        return new File(getIceSettingSharedPrefsPath(), VALLEDOR_SETTING_FILE_NAME);
    }

    private File getIceSettingSharedPrefsPath() {
        return new File("/data/data/com.valledor.setting/shared_prefs/");
    }

}
