/*
 * Mutable holder for an antenna's mounting offsets as floats (height above ground, distance to the
 * rear axle, distance to the center line) plus an installation type code. The type is stored as a
 * bare int, and nothing here checks that it is one of the five constants 0 to 4, so any value can
 * be stored. The three string keys are constants only, and no code in this class ties them to the
 * fields.
 */
package com.valledor.data.bean;

public class AntennaConfig {
    /**
     * Each key string equals its own constant name. They are static, so they are not part of an
     * instance's state or its toString output.
     */
    public static final transient String GROUND_DISTANCE_KEY = "GROUND_DISTANCE_KEY";
    public static final transient String REAR_DISTANCE_KEY = "REAR_DISTANCE_KEY";
    public static final transient String CENTER_LINE_DISTANCE_KEY = "CENTER_LINE_DISTANCE_KEY";
    /**
     * 垂直前后式
     */
    public static final transient int INSTALL_TYPE_VERTICAL_MAIN_BACK = 0;
    /**
     * 水平左右式（主机在左）
     */
    public static final transient int INSTALL_TYPE_HORIZONTAL_MAIN_LEFT = 1;
    /**
     * 垂直前后式（主机在前）
     */
    public static final transient int INSTALL_TYPE_VERTICAL_MAIN_FRONT = 2;
    /**
     * 水平左右式（主机在右）
     */
    public static final transient int INSTALL_TYPE_HORIZONTAL_MAIN_RIGHT = 3;
    /**
     * 单天线
     */
    public static final transient int INSTALL_TYPE_SINGLE_ANTENNA = 4;

    /**
     * 1. 到地面高
     */
    private float groundDistance;
    /**
     * 2. 到后轴距离
     */
    private float rearDistance;
    /**
     * 3. 到中心线距离
     */
    private float centerLineDistance;

    /**
     * 4. 安装类型
     */
    private int installType;

    public float getGroundDistance() {
        return groundDistance;
    }

    public void setGroundDistance(float groundDistance) {
        this.groundDistance = groundDistance;
    }

    public float getRearDistance() {
        return rearDistance;
    }

    public void setRearDistance(float rearDistance) {
        this.rearDistance = rearDistance;
    }

    public float getCenterLineDistance() {
        return centerLineDistance;
    }

    public void setCenterLineDistance(float centerLineDistance) {
        this.centerLineDistance = centerLineDistance;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    @Override
    public String toString() {
        return "AntennaConfig{" +
                "groundDistance=" + groundDistance +
                ", rearDistance=" + rearDistance +
                ", centerLineDistance=" + centerLineDistance +
                ", installType=" + installType +
                '}';
    }
}
