/*
 * Holds one motor status snapshot (voltage, current, temperature, rotation speed) plus an int
 * error code, and defines bit flags for reading that code. NORMAL (0) means no bit is set. Each
 * other constant is a single bit, so several faults can be present at once, and a flag can be
 * tested with (errorCode & FLAG) != 0. Bits 2, 6 and 7 have no constant here.
 */
package com.valledor.protocol.data;

public class MotorStatus {

    public final static int NORMAL = 0x00;

    /**
     * Example: an error code of 0x0201 is (1 << 9) | 1, which means I2T_ERROR and CAN_BUS_ERROR
     * together.
     */
    public final static int CAN_BUS_ERROR = 1;
    public final static int SHORT_CIRCUIT = 1 << 1;
    public final static int CONTROL_ERROR = 1 << 3;
    public final static int SERIAL_PORT_ERROR = 1 << 4;
    public final static int HALL_ERROR = 1 << 5;
    public final static int OVER_CURRENT = 1 << 8;
    public final static int I2T_ERROR = 1 << 9;
    public final static int MOTOR_TEMPERATURE_TOO_HIGH = 1 << 10;
    public final static int DRIVE_TEMPERATURE_TOO_HIGH = 1 << 11;
    public final static int ABOVE_VOLTAGE = 1 << 12;
    public final static int UNDER_VOLTAGE = 1 << 13;
    public final static int COMMAND_ERROR = 1 << 14;
    public final static int CANNOT_MAKE = 1 << 15;

    // 电压
    private float voltage;

    // 电流
    private float ampere;

    // 温度
    private float temperature;

    // 转速
    private float rotateSpeed;

    // 故障码
    private int errorCode;

    /**
     * Package-private, so ParseDataBean in this package creates the shared instance. The explicit
     * zeros match Java's defaults.
     */
    MotorStatus() {
        voltage = 0;
        ampere = 0;
        temperature = 0;
        rotateSpeed = 0;
        errorCode = 0;
    }

    public float getVoltage() {
        return voltage;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public float getAmpere() {
        return ampere;
    }

    public void setAmpere(float ampere) {
        this.ampere = ampere;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getRotateSpeed() {
        return rotateSpeed;
    }

    public void setRotateSpeed(float rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The code is stored whole, with no masking against the defined flags.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
