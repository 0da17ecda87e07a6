/*
 * Holds one set of control readings as plain mutable floats: real-time angle and course values,
 * the angle, course and range errors, and left and right current values with their differences.
 * The only shown creator is ParseDataBean, which keeps a single instance that callers read and
 * update through the getters and setters. No validation or synchronization is applied, so any
 * float, NaN included, is stored as given.
 */
package com.valledor.protocol.data;

public class ControlData {
    // 角度实时值
    private float angleRealTimeValue;
    // 航向实时值
    private float courseRealTimeValue;

    // 角度偏差
    private float angleError;
    // 航向偏差
    private float courseError;
    // 距离偏差
    private float rangeError;

    // 左电流实时值
    private float leftCurrentRealTimeValue;
    // 左电流差值
    private float leftCurrentError;
    // 右电流实时值
    private float rightCurrentRealTimeValue;
    // 右电流差值
    private float rightCurrentError;

    /**
     * Package-private, so only code in this package can create an instance, and ParseDataBean's
     * singleton holds the one it makes. Every field starts at 0.0f by Java default.
     */
    ControlData() {

    }

    public float getAngleRealTimeValue() {
        return angleRealTimeValue;
    }

    public void setAngleRealTimeValue(float angleRealTimeValue) {
        this.angleRealTimeValue = angleRealTimeValue;
    }

    public float getCourseRealTimeValue() {
        return courseRealTimeValue;
    }

    public void setCourseRealTimeValue(float courseRealTimeValue) {
        this.courseRealTimeValue = courseRealTimeValue;
    }

    public float getAngleError() {
        return angleError;
    }

    public void setAngleError(float angleError) {
        this.angleError = angleError;
    }

    public float getCourseError() {
        return courseError;
    }

    public void setCourseError(float courseError) {
        this.courseError = courseError;
    }

    public float getRangeError() {
        return rangeError;
    }

    public void setRangeError(float rangeError) {
        this.rangeError = rangeError;
    }

    public float getLeftCurrentRealTimeValue() {
        return leftCurrentRealTimeValue;
    }

    public void setLeftCurrentRealTimeValue(float leftCurrentRealTimeValue) {
        this.leftCurrentRealTimeValue = leftCurrentRealTimeValue;
    }

    /**
     * Error and difference fields are stored independently of the real-time values. Nothing here
     * derives one from the other, so a caller that updates a real-time value must also set its
     * matching error when it changes.
     */
    public float getLeftCurrentError() {
        return leftCurrentError;
    }

    public void setLeftCurrentError(float leftCurrentError) {
        this.leftCurrentError = leftCurrentError;
    }

    public float getRightCurrentRealTimeValue() {
        return rightCurrentRealTimeValue;
    }

    public void setRightCurrentRealTimeValue(float rightCurrentRealTimeValue) {
        this.rightCurrentRealTimeValue = rightCurrentRealTimeValue;
    }

    public float getRightCurrentError() {
        return rightCurrentError;
    }

    public void setRightCurrentError(float rightCurrentError) {
        this.rightCurrentError = rightCurrentError;
    }


}
