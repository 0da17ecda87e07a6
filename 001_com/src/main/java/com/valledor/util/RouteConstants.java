/*
 * Holds routing strings: the "?" that starts a query, two scheme URLs, and paths for the upgrade
 * bridge, version list, terminal connect, main, firmware upgrade and RTK board upgrade activities.
 * Every path starts with "/app/activity/".
 */
package com.valledor.util;

public class RouteConstants {

    public static final String ADD_PARAM_SYMBOL = "?";

    public static final String SCHEME_URL_UPGRADE = "market://upgrade.vendor.example";
    public static final String SCHEME_URL_SETTING = "setting://setting.vendor.example";


    public static final String ACTIVITY_UPGRADE_BRIDGE = "/app/activity/UpgradeBridgeActivity";
    public static final String ACTIVITY_VERSION_LIST = "/app/activity/VersionListActivity";

    public static final String CONNECT_ACTIVITY_TERMINAL_CONNECT = "/app/activity/TerminalConnectActivity";

    public static final String ACTIVITY_MAIN = "/app/activity/MainActivity";

    public static final String ACTIVITY_FIRMWARE_UPGRADE = "/app/activity/FirmwareUpgradeActivity";

    public static final String ACTIVITY_RTK_BOARD_UPGRADE = "/app/activity/RtkBoardUpgradeActivity";

}
