package com.valledor.data.config;

/**
 * 千寻网络差分账号. The no-argument constructor leaves every field empty for Gson and the setters.
 */
public class QxConfig {

    private String appKey;

    private String appSecret;

    private String deviceId;

    private String deviceType;

    public QxConfig() {

    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The secret is left out, because ConfigKeeper logs this text.
     */
    @Override
    public String toString() {
        return "QxConfig{" +
                "appKey='" + appKey + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
