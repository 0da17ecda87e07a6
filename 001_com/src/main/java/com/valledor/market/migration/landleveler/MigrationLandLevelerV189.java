/*
 * Copies the land leveler app's grader and accuracy settings, for versions up to 1.8.9, from its
 * loc_data.xml into the ICE setting prefs. The values move as raw strings under new keys, and then
 * the ICE setting prefs are overwritten. No database is migrated.
 */
package com.valledor.market.migration.landleveler;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableSet;
import com.valledor.market.R;
import com.valledor.market.migration.IceSettingMigration;
import com.valledor.util.VersionUtil;

import java.util.Set;

public class MigrationLandLevelerV189 extends IceSettingMigration {
    public static final String PACKAGE_NAME = "com.valledor.landleveler";
    public static final String SP_FILE_NAME = "loc_data.xml";
    public static final String V1_8_9 = "1.8.9";
    private final Context context;

    public MigrationLandLevelerV189(Context context) {
        super(context, PACKAGE_NAME);
        this.context = context;
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.landleveler_1_8_9_migration_description);
    }

    @Override
    public Set<String> getSupportedSharedPrefsFilenames() {
        return ImmutableSet.of(SP_FILE_NAME);
    }

    @Override
    public Set<String> getSupportedDatabaseFilenames() {
        // Returns null rather than an empty set, and migrateDatabase does nothing.
        return null;
    }

    @Override
    public boolean canMigrate(String currentAppVersionName, long currentAppVersionCode, String newAppVersionName, long newAppVersionCode) {
        // An empty first version name is never migrated; otherwise VersionUtil.isSmallerOrTheSame
        // against 1.8.9 decides.
        if (currentAppVersionName.isEmpty()) {
            return false;
        }
        return VersionUtil.isSmallerOrTheSame(currentAppVersionName, V1_8_9);
    }

    @Override
    public int migrateSharedPrefs(String strSpFilename, SharedPreferences spFrom) {
        if (!isIceSettingInstalled()) {
            return ERROR_ICE_SETTING_NOT_INSTALLED;
        }

        SharedPreferences spGraderTo = createIceSettingSharedPrefs();
        // When the ICE setting prefs cannot be created, this reports success and copies nothing.
        if (spGraderTo == null) {
            return ERROR_NONE;
        }

        // The JSON strings are copied unchanged and only the keys are renamed; each copy is
        // committed on its own.
        migrateString(spFrom, "com.valledor.data.GraderSetting",
            spGraderTo, "com.valledor.data.bean.GraderSettingConfig");
        migrateString(spFrom, "com.valledor.data.AccuracySetting",
            spGraderTo, "com.valledor.data.bean.AccuracySettingConfig");
        // The result of this overwrite alone decides the return code, whatever the two copies did.
        boolean written = overwriteIceSettingSharedPrefs();
        if (written) {
            return ERROR_NONE;
        } else {
            return ERROR_CANNOT_WRITE_TO_ICE_SETTING;
        }
    }

    @Override
    public int migrateDatabase(String strDbFilename, SQLiteDatabase dbFrom) {
        return ERROR_NONE;
    }

    private void migrateString(SharedPreferences sp, String keyFrom, SharedPreferences spTo, String keyTo) {
        String valueStringFrom = sp.getString(keyFrom, null);
        // A missing source key leaves the target untouched, so any existing target value is kept.
        if (valueStringFrom == null) {
            return;
        }
        spTo.edit().putString(keyTo, valueStringFrom).commit();
    }

}
