/*
 * Describes one serial port: which user of the port it serves (UartType), its baud rate, its
 * device path, and whether opening it succeeded. The three-argument constructor passes status
 * false to the four-argument one. isEmpty treats the config as blank when any of type, baud rate
 * or path is missing.
 */
package com.valledor.data.bean;

import android.text.TextUtils;

public class SerialPortConfig {

    /**
     * 串口用户
     */
    private UartType type;
    /**
     * 波特率
     */
    private int baudRate;
    /**
     * 串口号
     */
    private String portPath;
    /**
     * 状态,是否打开成功
     */
    private boolean status = false;

    public SerialPortConfig() {

    }

    public SerialPortConfig(UartType type, int baudRate, String portPath) {
        this(type, baudRate, portPath, false);
    }

    public SerialPortConfig(UartType type, int baudRate, String portPath, boolean status) {
        this.type = type;
        this.baudRate = baudRate;
        this.portPath = portPath;
        this.status = status;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public String getPortPath() {
        return portPath;
    }

    public void setPortPath(String portPath) {
        this.portPath = portPath;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public UartType getType() {
        return type;
    }

    public void setType(UartType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SerialPortConfig{" +
                "type=" + type +
                ", baudRate=" + baudRate +
                ", portPath='" + portPath + '\'' +
                ", status=" + status +
                '}';
    }


    public boolean isEmpty() {
        // Empty if type is null, the baud rate is 0, or the path is null or zero-length.
        // TextUtils.isEmpty already returns true for null, so the separate null test gives the
        // same result. A negative baud rate still counts as non-empty.
        return type == null || baudRate == 0 || portPath == null || TextUtils.isEmpty(portPath);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    public enum UartType {
        /**
         * 板子
         */
        POSITION_PLATE(1),
        /**
         * 网络
         */
        NETWORK_CORS(2),
        /**
         * 驱动
         */
        DRIVER(3);
        /**
         * The ids run from 1 to 3 in declaration order and are separate from ordinal(), which
         * starts at 0.
         */
        public final int id;

        UartType(int id) {
            this.id = id;
        }
    }
}
