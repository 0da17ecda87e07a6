package com.valledor.data.config;

/**
 * 千寻网络差分账号, kept by ConfigKeeper through Gson.
 */
public class QxConfig {

    /**
     * No accessors. Gson reaches the fields by reflection, so renaming one changes its stored key.
     */
    private String appKey;

    private String appSecret;

    private String deviceId;

    private String deviceType;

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
