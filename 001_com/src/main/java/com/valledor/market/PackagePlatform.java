/*
 * Maps the string ids of apps and firmware targets to display resources. getDisplayName and
 * getPackageImage switch on exact ids to pick a string or drawable resource, and isFirmware
 * separates firmware ids from app ids. getImageAndName instead matches looser names by substring.
 * The class holds only constants and static methods, so it keeps no state and needs no call order.
 */
package com.valledor.market;

public final class PackagePlatform {


    /**
     * Full package ids, matched exactly by the switch statements below; LAUNCHER is the only one
     * outside the com.valledor prefix.
     */
    public static final String ICESCORE = "com.valledor.icescore";
    public static final String ICESETTING = "com.valledor.setting";
    public static final String LANDLEVELER = "com.valledor.landleveler";
    public static final String AUTODRIVE = "com.valledor.autodrive";
    public static final String SMARTSPRAY = "com.valledor.smartspray";
    public static final String MARKET = "com.valledor.market";
    public static final String NETWORKGUARD = "com.valledor.networkguard";
    public static final String MONITOR = "com.valledor.monitor";
    public static final String LAUNCHER = "com.android.launcher";

    /**
     * Keys for the intent extras that carry one upgrade entry into FirmwareUpgradeActivity; its
     * injector reads the same literal strings, so a change here has to be matched there.
     */
    public static final String UPGRADE_POSITION = "upgrade_position";
    public static final String UPGRADE_PACKAGE_ID = "upgrade_package_id";
    public static final String UPGRADE_FILE_NAME = "upgrade_file_name";
    public static final String UPGRADE_FILE_SIZE = "upgrade_file_size";

    public static final String FIRMWARE_KEY = "Platform_Firmware_Key";
    public static final String SOFTWARE_KEY = "Platform_Software_Key";

    //电驱
    public static final String AS210BD1 = "AS210BD1";
    //耙地
    public static final String AS210BD2 = "AS210BD2";
    //喷杆喷雾
    public static final String AS210BD3 = "AS210BD3";
    //电动车播
    public static final String AS210BD4 = "AS210BD4";
    //喷杆喷雾外置控制器
    public static final String SPRAY_CONTROLLER = "SPRAY-CONTROLLER";
    /**
     * Further firmware target ids; each of these, with the four AS210BD ids and SPRAY_CONTROLLER,
     * is in both isFirmware and the ic_firmware group of getPackageImage.
     */
    public static final String F_12PW_300 = "12PW-300";
    public static final String AS300 = "AS300";
    public static final String SC_01 = "SC-01";
    public static final String PD300 = "PD300";
    public static final String BOOTLOAD_25H = "BOOTLOAD-25H";
    public static final String BOOTLOAD_30H = "BOOTLOAD-30H";
    public static final String BOOTLOAD_31H = "BOOTLOAD-31H";
    public static final String BOOTLOAD_32H = "BOOTLOAD-32H";

    public static final String TEST001 = "TEST001";
    public static final String TEST002 = "TEST002";


    /**
     * Short name fragments, not full ids: getImageAndName checks whether a name contains them, and
     * getPackageImage also accepts APK_LANDLEVELER_NEW as an exact id.
     */
    public static final String APK_AUTODRIVE = "autodrive";
    public static final String APK_LANDLEVELER = "grader";
    public static final String APK_LANDLEVELER_NEW = "landleveler";
    public static final String APK_ICESETTING = "setting";
    public static final String APK_MARKET = "market";
    public static final String APK_MONITOR = "monitor";
    public static final String APK_LAUNCHER = "launcher";



    /**
     * Returns a string resource id for an exact package or firmware id, and several ids share one
     * label: PD300, the four BOOTLOAD ids and TEST001 all give ice_land_leveler. Any id not
     * listed, including SC_01, ICESCORE or an APK_ short name, falls to the generic apk label. A
     * null id throws NullPointerException, as a switch on a String does.
     */
    public static int getDisplayName(String packageId) {
        switch (packageId) {
            case LANDLEVELER:
            case PD300:
            case BOOTLOAD_25H:
            case BOOTLOAD_30H:
            case BOOTLOAD_31H:
            case BOOTLOAD_32H:
            case TEST001:
                return R.string.ice_land_leveler;
            case ICESETTING:
                return R.string.ice_setting;
            case AUTODRIVE:
                return R.string.ice_auto_drive;
            case SMARTSPRAY:
                return R.string.ice_smart_spray;
            case AS210BD1:
            case AS300:
                return R.string.auto_drive_firmware;
            case AS210BD2:
                return R.string.land_leveler_firmware;
            case AS210BD3:
                return R.string.smart_spray_firmware;
            case AS210BD4:
                return R.string.electric_seeder_firmware;
            case SPRAY_CONTROLLER:
                return R.string.smart_spray_external_controller_firmware;
            case F_12PW_300:
            case TEST002:
                return R.string.drive;
            case MARKET:
                return R.string.market;
            case NETWORKGUARD:
                return R.string.network_guard;
            case MONITOR:
                return R.string.safety_monitor;
            case LAUNCHER:
                return R.string.launcher;
            case SC_01:
            default:
                return R.string.apk;
        }
    }

    /**
     * Returns a drawable resource id for an exact id. ICESCORE and ICESETTING share ic_setting,
     * every firmware id gets ic_firmware, and MARKET, LAUNCHER and unknown ids get ic_apk. Unlike
     * getDisplayName it also matches the short name "landleveler", giving the land leveler icon; a
     * null id throws NullPointerException.
     */
    public static int getPackageImage(String packageId) {
        switch (packageId) {
            case ICESCORE:
                return R.drawable.ic_setting;
            case ICESETTING:
                return R.drawable.ic_setting;
            case LANDLEVELER:
            case APK_LANDLEVELER_NEW:
                return R.drawable.ic_landleveler;
            case AUTODRIVE:
                return R.drawable.ic_autodrive;
            case SMARTSPRAY:
                return R.drawable.ic_smart_spray;
            case AS300:
            case AS210BD1:
            case AS210BD2:
            case AS210BD3:
            case AS210BD4:
            case SPRAY_CONTROLLER:
            case F_12PW_300:
            case SC_01:
            case PD300:
            case BOOTLOAD_25H:
            case BOOTLOAD_30H:
            case BOOTLOAD_31H:
            case BOOTLOAD_32H:
            case TEST001:
            case TEST002:
                return R.drawable.ic_firmware;
            case MONITOR:
                return R.drawable.ic_monitor;
            case NETWORKGUARD:
                return R.drawable.ic_network_guard;
            case MARKET:
            case LAUNCHER:
            default:
                return R.drawable.ic_apk;
        }
    }


    /**
     * Returns {drawable id, string id} for a name that only has to contain one of the APK_
     * fragments. The tests run in the order written and the first hit wins: "com.valledor.setting"
     * contains "setting" and gives ic_setting with ice_setting, while "com.valledor.networkguard"
     * contains none of them and reaches the last branch.
     */
    public static int[] getImageAndName(String packageId) {
        int[] imageAndName = new int[2];
        if (packageId.contains(PackagePlatform.APK_AUTODRIVE)) {
            imageAndName[0] = R.drawable.ic_autodrive;
            imageAndName[1] = R.string.ice_auto_drive;
            return imageAndName;
        } else if (packageId.contains(PackagePlatform.APK_LANDLEVELER) || packageId.contains(PackagePlatform.APK_LANDLEVELER_NEW)) {
            imageAndName[0] = R.drawable.ic_landleveler;
            imageAndName[1] = R.string.ice_land_leveler;
            return imageAndName;
        } else if (packageId.contains(PackagePlatform.APK_ICESETTING)) {
            imageAndName[0] = R.drawable.ic_setting;
            imageAndName[1] = R.string.ice_setting;
            return imageAndName;
        } else if (packageId.contains(PackagePlatform.APK_LAUNCHER)) {
            imageAndName[0] = R.drawable.ic_apk;
            imageAndName[1] = R.string.launcher;
            return imageAndName;
        } else if (packageId.contains(PackagePlatform.APK_MONITOR)) {
            imageAndName[0] = R.drawable.ic_monitor;
            imageAndName[1] = R.string.safety_monitor;
            return imageAndName;
        } else if (packageId.contains(PackagePlatform.APK_MARKET)) {
            imageAndName[0] = R.drawable.ic_apk;
            imageAndName[1] = R.string.market;
            return imageAndName;
        } else {
            imageAndName[0] = R.drawable.ic_apk;
            // A name slot of -1 means no match; it is not a resource id, so it has to be checked
            // before it is passed to a string lookup.
            imageAndName[1] = -1;
            return imageAndName;
        }
    }


    /**
     * True only for the 15 firmware ids listed, the same set that getPackageImage maps to
     * ic_firmware; full app package ids and short names give false, and a null id throws
     * NullPointerException.
     */
    public static boolean isFirmware(String packageId) {
        switch (packageId) {
            case AS210BD1:
            case AS210BD2:
            case AS210BD3:
            case AS210BD4:
            case SPRAY_CONTROLLER:
            case F_12PW_300:
            case AS300:
            case SC_01:
            case PD300:
            case BOOTLOAD_25H:
            case BOOTLOAD_30H:
            case BOOTLOAD_31H:
            case BOOTLOAD_32H:
            case TEST001:
            case TEST002:
                return true;
            default:
                return false;
        }
    }



}
