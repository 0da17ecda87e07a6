/*
 * Process-wide cache of SerialPortConnect objects keyed by device name, so connections that name
 * the same device share one port object. Ports that need reading get the shared read pool built by
 * createSerialPortSimpleThreadPool(3). generateOrObtainSerialPortConnect reuses a cached port,
 * starting its read task when asked and changing its baud rate to the requested one. It replaces a
 * null entry with a new port.
 */
package com.valledor.connect.uart;

import com.valledor.serialportlib.SerialPortConnect;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class SerialPortManager {

    private final HashMap<String, SerialPortConnect> serialPortConnectHashMap;
    private final ThreadPoolExecutor serialPortReadThreadPool;

    private SerialPortManager() {
        serialPortConnectHashMap = new HashMap<>();
        serialPortReadThreadPool = SerialPortConnect.createSerialPortSimpleThreadPool(3);
    }

    public static SerialPortManager getInstance() {
        return SerialPortManagerHolder.INSTANCE;
    }

    private SerialPortConnect generateSerialPortConnect(String deviceName, int baudRate, boolean isOpenReadRunnable) {
        SerialPortConnect serialPort;
        if (isOpenReadRunnable) {
            serialPort = SerialPortConnect.create(deviceName, baudRate, serialPortReadThreadPool);
        } else {
            serialPort = SerialPortConnect.create(deviceName, baudRate);
        }
        // put replaces any port already stored under this name.
        serialPortConnectHashMap.put(deviceName, serialPort);
        return serialPort;
    }

    public SerialPortConnect generateOrObtainSerialPortConnect(String deviceName, int baudRate, boolean isOpenReadRunnable) {
        if (serialPortConnectHashMap.containsKey(deviceName)) {
            SerialPortConnect serialPort = serialPortConnectHashMap.get(deviceName);
            if (serialPort != null) {
                // A reused port is not switched back to no-read here; passing false only skips
                // starting the task.
                if (isOpenReadRunnable) {
                    serialPort.startReadRunnable(serialPortReadThreadPool);
                }
                if (serialPort.getBaudRate() != baudRate) {
                    serialPort.setBaudRate(baudRate);
                }
                return serialPort;
            } else {
                serialPortConnectHashMap.remove(deviceName);
            }
        }
        return generateSerialPortConnect(deviceName, baudRate, isOpenReadRunnable);
    }

    /**
     * The instance is created on the first getInstance call, and class initialization makes that
     * creation happen once.
     */
    private static class SerialPortManagerHolder {
        private static final SerialPortManager INSTANCE = new SerialPortManager();
    }
}
