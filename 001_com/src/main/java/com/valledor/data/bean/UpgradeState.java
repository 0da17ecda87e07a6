/*
 * Int codes for an item's upgrade lifecycle. 0 is the idle default that
 * UpgradeGroup.resetUpgradeState restores, 1 to 5 cover downloading and its outcomes, and 6 to 8
 * cover installation and its outcomes.
 */
package com.valledor.data.bean;

public class UpgradeState {
    /**
     * 默认
     */
    public static final int NONE = 0;
    /**
     * 下载开始
     */
    public static final int DOWNLOAD_START = 1;
    /**
     * 下载中
     */
    public static final int DOWNLOAD_PROGRESS = 2;
    /**
     * 下载成功
     */
    public static final int DOWNLOAD_SUCCESS = 3;
    /**
     * 下载失败
     */
    public static final int DOWNLOAD_FAILURE = 4;
    /**
     * 下载取消
     */
    public static final int DOWNLOAD_CANCEL = 5;
    /**
     * 固件安装开始
     */
    public static final int INSTALL_START = 6;
    /**
     * 固件安装成功
     */
    public static final int INSTALL_SUCCESS = 7;
    /**
     * 固件安装失败
     */
    public static final int INSTALL_FAILURE = 8;
}
