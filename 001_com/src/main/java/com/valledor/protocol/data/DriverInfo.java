/*
 * Holds identification data for a driver: mechanical model, UID, software version, activation time
 * and compile date, all starting as empty strings or 0. getActivateDate turns the activation time
 * into display text. setEmpty restores exactly the state the constructor sets. ParseDataBean keeps
 * one instance that its callers share.
 */
package com.valledor.protocol.data;

import android.content.Context;

import com.valledor.protocol.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DriverInfo {

    private String driverMechanicalModel;

    private String driverUID;

    private String driverSoftwareVersion;

    private long driverActivationTime;

    private String driverCompileDate;

    public DriverInfo() {
        driverMechanicalModel = "";
        driverUID = "";
        driverSoftwareVersion = "";
        driverActivationTime = 0L;
        driverCompileDate = "";
    }

    public String getDriverMechanicalModel() {
        return driverMechanicalModel;
    }

    public void setDriverMechanicalModel(String driverMechanicalModel) {
        this.driverMechanicalModel = driverMechanicalModel;
    }

    public String getDriverUID() {
        return driverUID;
    }

    public void setDriverUID(String driverUID) {
        this.driverUID = driverUID;
    }

    public String getDriverSoftwareVersion() {
        return driverSoftwareVersion;
    }

    public void setDriverSoftwareVersion(String driverSoftwareVersion) {
        this.driverSoftwareVersion = driverSoftwareVersion;
    }

    public long getDriverActivationTime() {
        return driverActivationTime;
    }

    public void setDriverActivationTime(long driverActivationTime) {
        this.driverActivationTime = driverActivationTime;
    }

    public String getDriverCompileDate() {
        return driverCompileDate;
    }

    public void setDriverCompileDate(String driverCompileDate) {
        this.driverCompileDate = driverCompileDate;
    }

    /**
     * An activation time of -1 returns the localized permanent-activation string. Any other value,
     * including the initial 0, is formatted as epoch milliseconds in the device's default time
     * zone, so 0 shows as 1970/01/01  08:00:00 in a UTC+8 zone. The hh field is 12-hour with no
     * AM/PM marker, and two spaces separate date and time.
     */
    public String getActivateDate(Context context) {
        if (driverActivationTime == -1) {
            return context.getString(R.string.permanent_activation);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  hh:mm:ss", Locale.CHINA);
        return sdf.format(new Date(driverActivationTime));
    }

    /**
     * Sets the same values as the constructor, so a cleared object cannot be told apart from a new
     * one.
     */
    public void setEmpty() {
        driverMechanicalModel = "";
        driverUID = "";
        driverSoftwareVersion = "";
        driverActivationTime = 0L;
        driverCompileDate = "";
    }

}
