/*
 * Holds version and identity data for a position board: models, serial number, software versions,
 * activation time, UID, an upgrade version and the partition reported in feedback.
 * setSoftwareVersion also copies its value into boardUpgradeVersion, which has no setter of its
 * own, so the two move together. getActivateDate formats the activation time for display, and
 * setEmpty clears most of the fields. The nested PartitionType enum names the two partitions, APP1
 * and APP2.
 */
package com.valledor.protocol.data;

import android.content.Context;

import com.valledor.protocol.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PositionPlateVersion {

    // 机械型号
    private String mechanicalModel;
    // 设备序列号
    private String deviceSerialNumber;
    // 软件版本
    private String softwareVersion;
    // 电调软件版本
    private String externalDriverSoftwareVersion;
    // 板子型号
    private String boardModel;
    // 数传模块型号
    private String dataTransmissionModel;
    // 激活时间
    private long activationTime;
    // UID
    private String uid;

    /**
     * Written only by the constructor and setSoftwareVersion. setEmpty leaves it untouched, so it
     * keeps the last software version after a reset.
     */
    private String boardUpgradeVersion;

    //反馈返回的版本类型
    private String partition;


    /**
     * The serial number and UID start as "-1" rather than empty, unlike the other strings.
     */
    public PositionPlateVersion() {
        mechanicalModel = "";
        deviceSerialNumber = "-1";
        softwareVersion = "";
        externalDriverSoftwareVersion = "";
        boardModel = "";
        dataTransmissionModel = "";
        activationTime = 0L;
        uid = "-1";
        boardUpgradeVersion = "";
        partition = "";
    }

    public String getMechanicalModel() {
        return mechanicalModel;
    }

    public void setMechanicalModel(String mechanicalModel) {
        this.mechanicalModel = mechanicalModel;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
        // Keeps the upgrade version in step: after setSoftwareVersion("V1.2"), both getters return
        // "V1.2".
        this.boardUpgradeVersion = softwareVersion;
    }

    public String getExternalDriverSoftwareVersion() {
        return externalDriverSoftwareVersion;
    }

    public void setExternalDriverSoftwareVersion(String externalDriverSoftwareVersion) {
        this.externalDriverSoftwareVersion = externalDriverSoftwareVersion;
    }

    public String getBoardModel() {
        return boardModel;
    }

    public void setBoardModel(String boardModel) {
        this.boardModel = boardModel;
    }

    public String getDataTransmissionModel() {
        return dataTransmissionModel;
    }

    public void setDataTransmissionModel(String dataTransmissionModel) {
        this.dataTransmissionModel = dataTransmissionModel;
    }

    public long getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(long activationTime) {
        this.activationTime = activationTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Same rule as DriverInfo: -1 gives the permanent-activation text, and any other value is
     * formatted as epoch milliseconds in the default time zone. Because hh is a 12-hour field with
     * no AM/PM marker, 13:05 shows as 01:05.
     */
    public String getActivateDate(Context context) {
        if (activationTime == -1) {
            return context.getString(R.string.permanent_activation);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  hh:mm:ss", Locale.CHINA);
        return sdf.format(new Date(activationTime));
    }

    /**
     * This differs from the constructor in two ways. The serial number becomes "" rather than
     * "-1", while uid returns to "-1", and boardUpgradeVersion is not cleared.
     */
    public void setEmpty() {
        mechanicalModel = "";
        deviceSerialNumber = "";
        softwareVersion = "";
        externalDriverSoftwareVersion = "";
        boardModel = "";
        dataTransmissionModel = "";
        activationTime = 0L;
        uid = "-1";
        partition = "";
    }

    public String getBoardUpgradeVersion() {
        return boardUpgradeVersion;
    }

    public String getPartition() {
        return partition;
    }

    /**
     * Takes any String, so nothing here requires it to match a PartitionType value.
     */
    public void setPartition(String partition) {
        this.partition = partition;
    }

    /**
     * getType returns the same text as the constant's name; for example, APP2.getType() is "APP2".
     */
    public enum PartitionType {
        APP1("APP1"),
        APP2("APP2");

        private final String type;

        PartitionType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
