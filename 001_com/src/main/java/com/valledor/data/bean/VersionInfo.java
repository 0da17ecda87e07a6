package com.valledor.data.bean;

/**
 * Installed or reported version of one app or firmware. A null version code means the source
 * gives only a name (firmware, or an app that is not installed).
 */
public class VersionInfo {

    // 版本名
    private final String versionName;

    // 版本号
    private final Long versionCode;

    /**
     * The code stays null, so toString gives the name alone.
     */
    public VersionInfo(String versionName) {
        this(versionName, null);
    }

    public VersionInfo(String versionName, Long versionCode) {
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public Long getVersionCode() {
        return versionCode;
    }

    /**
     * Shown as "name-code", the form the list uses for the current version, or the name alone.
     */
    @Override
    public String toString() {
        // "2.1.0" with code 210 gives "2.1.0-210"; a null code gives "2.1.0".
        return versionCode == null ? versionName : versionName + "-" + versionCode;
    }
}
