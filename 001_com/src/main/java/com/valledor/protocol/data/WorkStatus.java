/*
 * Holds one work-status snapshot: integer type and work-mode codes, plus current angle, current
 * azimuth, distance offset and course offset as floats. All fields start at 0 and are set without
 * checks. ParseDataBean keeps the shared instance that callers read and update.
 */
package com.valledor.protocol.data;

public class WorkStatus {

    // 类型
    private int type;

    // 方式
    private int workMode;

    // 当前角度
    private float currentAngle;

    // 当前航向角度
    private float currentAzimuth;

    // 距离偏差
    private float distanceOffset;

    // 航向角度偏差
    private float courseOffset;

    /**
     * Public, unlike the package-private constructors of MotorStatus and ControlData, so code
     * outside this package can build its own instance.
     */
    public WorkStatus() {

    }

    public int getType() {
        return type;
    }

    /**
     * The type and work-mode codes are stored as given, and no values for them are defined here.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public void setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
    }

    public float getCurrentAzimuth() {
        return currentAzimuth;
    }

    public void setCurrentAzimuth(float currentAzimuth) {
        this.currentAzimuth = currentAzimuth;
    }

    public float getDistanceOffset() {
        return distanceOffset;
    }

    public void setDistanceOffset(float distanceOffset) {
        this.distanceOffset = distanceOffset;
    }

    public float getCourseOffset() {
        return courseOffset;
    }

    public void setCourseOffset(float courseOffset) {
        this.courseOffset = courseOffset;
    }

}
