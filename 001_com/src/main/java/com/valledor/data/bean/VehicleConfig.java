/*
 * Holds four vehicle dimensions as floats: front and rear track width, wheelbase and height. Plain
 * getters and setters expose them. No setter checks its value, and each field reads 0.0 until it
 * is set.
 */
package com.valledor.data.bean;

public class VehicleConfig {
    /**
     * 前轮轮距
     */
    private float frontTread;

    /**
     * 后轮轮距
     */
    private float rearTread;

    /**
     * 轴距
     */
    private float wheelbase;

    /**
     * 车辆高度
     */
    private float vehicleHeight;

    public float getFrontTread() {
        return frontTread;
    }

    public void setFrontTread(float frontTread) {
        this.frontTread = frontTread;
    }

    public float getRearTread() {
        return rearTread;
    }

    public void setRearTread(float rearTread) {
        this.rearTread = rearTread;
    }

    public float getWheelbase() {
        return wheelbase;
    }

    public void setWheelbase(float wheelbase) {
        this.wheelbase = wheelbase;
    }

    public float getVehicleHeight() {
        return vehicleHeight;
    }

    /**
     * Accepts any float, including negative values or NaN, so callers must validate the value
     * first.
     */
    public void setVehicleHeight(float vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
    }
}
