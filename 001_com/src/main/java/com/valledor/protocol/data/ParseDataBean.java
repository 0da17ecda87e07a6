/*
 * Process-wide holder for the latest protocol data. One lazily created instance owns one object of
 * each data type, and every getter returns that same shared object, so callers update state by
 * mutating what they get rather than by replacing it. No field is reassigned after construction,
 * though only three are declared final. Nothing here synchronizes access to the held objects.
 */
package com.valledor.protocol.data;

import com.valledor.data.bean.AntennaConfig;
import com.valledor.data.bean.Protocol;
import com.valledor.data.bean.VehicleConfig;

/**
 * 协议返回的类型
 */
public class ParseDataBean {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed object.
     */
    private volatile static ParseDataBean instance;

    private WorkStatus workStatus;
    private RTK rtk;
    private MotorStatus motorStatus;
    private PositionPlateVersion positionPlateVersion;
    private ControlData controlData;
    private DriverInfo driverInfo;
    private final AntennaConfig antennaConfig;
    private final VehicleConfig vehicleConfig;
    private final Protocol protocol;

    /**
     * Being in the same package lets this constructor call the package-private constructors of
     * MotorStatus and ControlData.
     */
    private ParseDataBean() {
        workStatus = new WorkStatus();
        rtk = new RTK();
        motorStatus = new MotorStatus();
        positionPlateVersion = new PositionPlateVersion();
        controlData = new ControlData();
        driverInfo = new DriverInfo();
        antennaConfig = new AntennaConfig();
        vehicleConfig = new VehicleConfig();
        protocol = new Protocol();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * class lock, stops two threads that both saw null from creating two instances.
     */
    public static ParseDataBean getInstance() {
        if (instance == null) {
            synchronized (ParseDataBean.class) {
                if (instance == null) {
                    instance = new ParseDataBean();
                }
            }
        }
        return instance;
    }

    public WorkStatus getWorkStatus() {
        return workStatus;
    }

    public RTK getRtk() {
        return rtk;
    }

    public MotorStatus getMotorStatus() {
        return motorStatus;
    }

    public PositionPlateVersion getPositionPlateVersion() {
        return positionPlateVersion;
    }

    public ControlData getControlData() {
        return controlData;
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    public AntennaConfig getAntennaConfig() {
        return antennaConfig;
    }

    public VehicleConfig getVehicleConfig() {
        return vehicleConfig;
    }

    public Protocol getProtocol() {
        return protocol;
    }
}
