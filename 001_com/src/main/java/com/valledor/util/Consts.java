/*
 * Holds app-wide constants: config and download file names and paths, candidate serial device
 * paths and baud rates, a binder pool service class with its package, a SharedPreferences file
 * name, a FileProvider authority, a separator and a service-binding action. The storage paths are
 * built once from the external storage directory, when the class is first loaded.
 */
package com.valledor.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Consts {

    /** 项目名 */
    public static final String PROJECT_NAME = "VALLEDOR";
    /** 串口配置文件名称 */
    public static final String SERIAL_PORT_CONFIG_FILE_NAME = "serial_port_config.json";
    /** 差分信号源配置文件名称 */
    public static final String DIFF_SIGNAL_SOURCE_CONFIG_FILE_NAME = "diff_signal_source_config.json";
    /** log的TAG */
    public static final String TAG = "VALLEDOR::";

    /** 配置文件路径 */
    public static final String CONFIGURATION_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "config";
    /** 默认下载路径 */
    public static final String DOWNLOAD_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/ice/market/download";

    /** 下载文件后缀 */
    public static final String DOWNLOAD_SUFFIX = ".download";

    public static final String IS_INIT_TOOLBAR_NAME = "isInitToolbar";

    /**
     * final fixes only the reference, and the list stays mutable, so a caller that adds or removes
     * an entry changes it for every other user.
     */
    public static final ArrayList<String> SERIAL_PORTS_PATH = new ArrayList<>(Arrays.asList(
            "/dev/ttyGS0",
            "/dev/ttyGS1",
            "/dev/ttyGS2",
            "/dev/ttyGS3",
            "/dev/ttyS0",
            "/dev/ttyS1",
            "/dev/ttyS2",
            "/dev/ttyS3",
            "/dev/ttymxc4",
            "/dev/ttymxc1",
            "/dev/ttyS4",
            "/dev/ttyS6",
            "/dev/ttymxc0"
    ));
    /**
     * Rates are kept as strings, so a caller must parse them before using them as numbers.
     */
    public static final ArrayList<String> SERIAL_BAUD_RATES = new ArrayList<>(Arrays.asList(
            "115200",
            "230400",
            "460800",
            "500000",
            "576000",
            "921600"
    ));

    public static final String SETTING_BINDER_POOL_SERVICE = "com.valledor.setting.binder.BinderPoolService";

    public static final String SETTING_SERVICE_PACKAGE = "com.valledor.setting";

    //Shared Preferences

    public static final String SP_NAME = "valledor_market_loc_data";

    public static final String FILE_PROVIDER_AUTHORITIES = "com.valledor.market.fileProvider";

    public static final String SEPARATOR = "$$";

    public static final String CONNECT_SERVICE_ACTION = "com.valledor.bindservice.CONNECT_SERVICE";
}
