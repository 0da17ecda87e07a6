/*
 * Migrates settings of the auto drive app, up to version code CODE_V1_4_25, into the ICE setting
 * store and into the position plate controller. migrateSharedPrefs reads antenna and vehicle JSON
 * from loc_data.xml and applies it to the shared ParseDataBean configs. It then sends those
 * configs to the controller over the POSITION_PLATE UART and stores the vehicle config.
 * migrateDatabase turns WORK_WIDTH rows into farm tool configs and merges them into the stored
 * FarmToolInfo. Both entry points first require the ICE setting app to be installed.
 */
package com.valledor.market.migration.autodrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableSet;
import com.valledor.connect.MCUManager;
import com.valledor.data.bean.AntennaConfig;
import com.valledor.data.bean.FarmToolConfig;
import com.valledor.data.bean.FarmToolInfo;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.bean.VehicleConfig;
import com.valledor.market.R;
import com.valledor.market.migration.IceSettingMigration;
import com.valledor.market.migration.Migration;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.protocol.data.ParseDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MigrationAutoDriveV1425 extends IceSettingMigration {
    public static final String PACKAGE_NAME = "com.valledor.autodrive";
    private static final String DB_FILE_NAME = "autoDrive-db";
    private static final String SP_FILE_NAME = "loc_data.xml";
    /**
     * Highest source version code this migration accepts; canMigrate compares against it
     * inclusively.
     */
    public static final int CODE_V1_4_25 = 804881;

    /**
     * Mirrors the JSON stored under com.valledor.config.bean.CarSetting; the values are strings,
     * which migrateCarSetting parses with safeParseFloat.
     */
    private static class CarSetting {
        public String wheelbase;
        public String disOfFrontWheel;
        public String disOfRearWheel;
        public String carHeight;
    }

    /**
     * Mirrors the antenna JSON; disHz, disZx and disDim become the rear, centre line and ground
     * distance of the AntennaConfig.
     */
    private static class AntennaSetting {
        public float disHz;
        public float disDim;
        public float disZx;
    }

    public MigrationAutoDriveV1425(Context context) {
        super(context, PACKAGE_NAME);
    }

    @Override
    public String getDescription() {
        return context.getString(R.string.autodrive_1_4_25_migration_description);
    }

    @Override
    public Set<String> getSupportedSharedPrefsFilenames() {
        return ImmutableSet.of(SP_FILE_NAME);
    }

    @Override
    public Set<String> getSupportedDatabaseFilenames() {
        return ImmutableSet.of(DB_FILE_NAME);
    }

    @Override
    public boolean canMigrate(String fromAppVersionName, long fromAppVersionCode, String currentAppVersionName,
                              long currentAppVersionCode) {
        // A source version code of 0 is never migrated. Example: from 804000 to 805000 passes both
        // checks and returns true, since 804000 <= 804881; from 804881 to 804881 returns false.
        if (fromAppVersionCode == 0L) {
            return false;
        }
        if (fromAppVersionCode == currentAppVersionCode) {
            return false;
        }
        return fromAppVersionCode <= CODE_V1_4_25;
    }

    @Override
    public int migrateSharedPrefs(String strSpFilename, SharedPreferences spFrom) {
        if (!isIceSettingInstalled()) {
            return ERROR_ICE_SETTING_NOT_INSTALLED;
        }

        int result = ERROR_NONE;
        // Both steps run even if the antenna step fails, and Migration.addResult merges their
        // codes.
        result = Migration.addResult(result, migrateAntennaSetting(spFrom));
        result = Migration.addResult(result, migrateCarSetting(spFrom));

        return result;
    }

    @Override
    public int migrateDatabase(String strDbFilename, SQLiteDatabase dbFrom) {
        if (!isIceSettingInstalled()) {
            return ERROR_ICE_SETTING_NOT_INSTALLED;
        }
        return migrateFarmTools(dbFrom);
    }

    private int migrateAntennaSetting(SharedPreferences sp) {
        // A missing entry yields null and counts as nothing to migrate.
        AntennaSetting setting = getJsonObject(sp, "com.valledor.data.ZTxSetting", AntennaSetting.class);
        if (setting == null) {
            return ERROR_NONE;
        }

        // The shared AntennaConfig is changed in memory before the connection check, so it keeps
        // the new values even when the controller is not connected.
        AntennaConfig config = ParseDataBean.getInstance().getAntennaConfig();
        config.setRearDistance(setting.disHz);
        config.setCenterLineDistance(setting.disZx);
        config.setGroundDistance(setting.disDim);

        boolean isConnected = TerminalConnectPresenter.getInstance()
            .isConnect(SerialPortConfig.UartType.POSITION_PLATE);
        if (!isConnected) {
            return ERROR_CONTROLLER_NOT_CONNECTED;
        }
        // The commands are sent before the firmware check, so they go out even when the result is
        // ERROR_AUTO_DRIVE_FMW_NOT_INSTALLED.
        setVehicleAndAntennaConfigs(ParseDataBean.getInstance().getVehicleConfig(), config);
        if (ParseDataBean.getInstance().getProtocol().getSystem() != 1) {
            return ERROR_AUTO_DRIVE_FMW_NOT_INSTALLED;
        }
        return ERROR_NONE;
    }

    private int migrateCarSetting(SharedPreferences sp) {
        CarSetting carSetting = getJsonObject(sp, "com.valledor.config.bean.CarSetting", CarSetting.class);
        if (carSetting == null) {
            return ERROR_NONE;
        }

        VehicleConfig vehicleConfig = ParseDataBean.getInstance().getVehicleConfig();

        // Each value falls back to the current config value when parsing fails. For example, a
        // carHeight of null or "abc" keeps getVehicleHeight(), while "2.5" gives 2.5f.
        float height = safeParseFloat(carSetting.carHeight, vehicleConfig.getVehicleHeight());
        float frontTread = safeParseFloat(carSetting.disOfFrontWheel, vehicleConfig.getFrontTread());
        float rearTread = safeParseFloat(carSetting.disOfRearWheel, vehicleConfig.getRearTread());
        float wheelbase = safeParseFloat(carSetting.wheelbase, vehicleConfig.getWheelbase());

        vehicleConfig.setVehicleHeight(height);
        vehicleConfig.setFrontTread(frontTread);
        vehicleConfig.setRearTread(rearTread);
        vehicleConfig.setWheelbase(wheelbase);

        int result = ERROR_NONE;
        boolean isConnected = TerminalConnectPresenter.getInstance()
            .isConnect(SerialPortConfig.UartType.POSITION_PLATE);
        // Without a connection this returns before the VehicleConfig is written to the ICE setting
        // prefs, although the in-memory config has already been updated.
        if (!isConnected) {
            return ERROR_CONTROLLER_NOT_CONNECTED;
        }
        setVehicleAndAntennaConfigs(vehicleConfig, ParseDataBean.getInstance().getAntennaConfig());
        if (ParseDataBean.getInstance().getProtocol().getSystem() != 1) {
            result = Migration.addResult(result, ERROR_AUTO_DRIVE_FMW_NOT_INSTALLED);
        }

        // The write is attempted even when the firmware check failed, so one result can carry both
        // error codes.
        if (!putJsonObjectToIceSettingPrefs("com.valledor.data.bean.VehicleConfig", vehicleConfig)) {
            result = Migration.addResult(result, ERROR_CANNOT_WRITE_TO_ICE_SETTING);
        }
        return result;
    }

    /**
     * Sends SETTRACTORINFO with centre line, rear and ground distance, wheelbase, three zero
     * fields and front tread, in that order, then requests GETTRACTORINFO. The argument order is
     * exactly what the controller receives.
     */
    private void setVehicleAndAntennaConfigs(VehicleConfig vehicleConfig, AntennaConfig antennaConfig) {
        String cd = String.valueOf(antennaConfig.getCenterLineDistance());
        String d = String.valueOf(antennaConfig.getRearDistance());
        String h = String.valueOf(antennaConfig.getGroundDistance());
        String a = String.valueOf(vehicleConfig.getWheelbase());
        String w2 = String.valueOf(vehicleConfig.getFrontTread());
        MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE,
            "$VALLEDOR",
            "SETTRACTORINFO",
            cd, d, h, a, "0", "0", "0", w2);
        MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE,
            "$VALLEDOR",
            "GETTRACTORINFO");
    }

    /**
     * Returns ERROR_CANNOT_OPEN_DATABASE if reading the table throws IllegalStateException. It
     * writes the prefs only when the FarmToolInfo is new or the merge changed something.
     */
    private int migrateFarmTools(SQLiteDatabase dbFrom) {
        try {
            List<FarmToolConfig> configs = new ArrayList<>();

            // All WORK_WIDTH rows are read; width and offset become work width and centre line
            // distance, with both leading numeric fields set to 0.
            // closed by try-with-resources even when a row read throws
            try (Cursor cursor = dbFrom.rawQuery("select * from WORK_WIDTH", null)) {
                while (cursor.moveToNext()) {
                    int workWidthIndex = cursor.getColumnIndex("WORK_WIDTH");
                    int offsetIndex = cursor.getColumnIndex("OFFSET");
                    int workNameIndex = cursor.getColumnIndex("WORK_NAME");

                    float workWidth = cursor.getFloat(workWidthIndex);
                    float offset = cursor.getFloat(offsetIndex);
                    String workName = cursor.getString(workNameIndex);

                    configs.add(new FarmToolConfig(workName, 0.0f, 0.0f, workWidth, offset));
                }
            }

            // If the ICE setting prefs cannot be created, or they hold no farm tool list, a fresh
            // FarmToolInfo is built instead of merging.
            SharedPreferences sp = createIceSettingSharedPrefs();
            FarmToolInfo info = sp == null ? null :
                getJsonObject(sp, "com.valledor.data.bean.FarmToolInfo", FarmToolInfo.class);
            if (info == null || info.getFarmToolConfigs() == null) {
                info = new FarmToolInfo();
                // The six blank presets go in front of the migrated rows, which matches
                // setDefaultConfigNum(6).
                addPresetFarmToolConfigs(configs);
                info.setFarmToolConfigs(configs);
                info.setDefaultConfigs(true);
                info.setDefaultConfigNum(6);
            } else {
                // Returns ERROR_NONE without writing when no entry changed.
                boolean updated = addOrUpdateConfigs(info.getFarmToolConfigs(), configs);
                if (!updated) {
                    return ERROR_NONE;
                }
            }

            return putJsonObjectToIceSettingPrefs("com.valledor.data.bean.FarmToolInfo", info) ?
                ERROR_NONE : ERROR_CANNOT_WRITE_TO_ICE_SETTING;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return ERROR_CANNOT_OPEN_DATABASE;
        }
    }

    private static void addPresetFarmToolConfigs(List<FarmToolConfig> farmToolConfigs) {
        // Prepend the six empty default farm tool configs
        for (int i = 0; i < 6; i++) {
            farmToolConfigs.add(0, new FarmToolConfig("", 0, 0, 0, 0));
        }
    }

    /**
     * Merges the new configs into the existing list in place, keyed by getFarmToolType(), and
     * returns whether anything was added or changed. If the existing list holds two entries of the
     * same type, only the later one is matched.
     */
    private static boolean addOrUpdateConfigs(List<FarmToolConfig> existingFarmToolConfigs,
                                              List<FarmToolConfig> newlyAddedFarmToolConfigs) {
        Map<Object, FarmToolConfig> map = new HashMap<>();
        for (FarmToolConfig config : existingFarmToolConfigs) {
            map.put(config.getFarmToolType(), config);
        }

        boolean isUpdated = false;

        for (FarmToolConfig addedConfig : newlyAddedFarmToolConfigs) {
            FarmToolConfig existingConfig = map.get(addedConfig.getFarmToolType());
            if (existingConfig != null) {
                // Example: an existing entry with width 3.0 and offset 0.5, given new width 3.0
                // and offset 0.5, changes nothing. A new offset of 0.7 sets the offset and marks
                // the list updated. A type not in the map is appended.
                if (existingConfig.getWorkWidth() != addedConfig.getWorkWidth()) {
                    existingConfig.setWorkWidth(addedConfig.getWorkWidth());
                    isUpdated = true;
                }
                // When the offsets are equal the loop continues, but a width change above has
                // already set isUpdated.
                if (existingConfig.getDistanceToCenterLine() == addedConfig.getDistanceToCenterLine()) {
                    continue;
                }
                existingConfig.setDistanceToCenterLine(addedConfig.getDistanceToCenterLine());
            } else {
                // Appended entries are not put into the map, so a later new config of the same
                // type is appended again.
                existingFarmToolConfigs.add(addedConfig);
            }
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Catches any Exception, so both a null string (NullPointerException) and non-numeric text
     * (NumberFormatException) return defaultValue.
     */
    private static float safeParseFloat(String s, float defaultValue) {
        float value;
        try {
            value = Float.parseFloat(s);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
}
