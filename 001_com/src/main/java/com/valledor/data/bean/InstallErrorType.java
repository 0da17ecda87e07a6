/*
 * Int codes for installation outcomes, from NONE at 0 through CONTROLLER_NOT_CONNECTED at 7. As
 * plain int constants they give no type checking, so any int can be passed where one is expected.
 */
package com.valledor.data.bean;

public class InstallErrorType {
    /**
     * 无
     */
    public static final int NONE = 0;
    /**
     * 默认错误
     */
    public static final int DEFAULT = 1;
    /**
     * ICE_SETTING 未安装
     */
    public static final int ICE_SETTING_NOT_INSTALLED = 2;
    /**
     * ICE_SETTING 未升级
     */
    public static final int ICE_SETTING_NOT_UPGRADED = 3;
    /**
     * 固件验证失败
     */
    public static final int CHECK_FIRMWARE_FAILED = 4;
    /**
     * 启动超时
     */
    public static final int BOOT_TIMEOUT = 5;
    /**
     * 驱动未连接
     */
    public static final int DRIVER_NOT_CONNECTED = 6;
    /**
     * 控制器未连接
     */
    public static final int CONTROLLER_NOT_CONNECTED = 7;
}
