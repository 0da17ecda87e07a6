/*
 * Base class for one serial device connection. init obtains a SerialPortConnect from
 * SerialPortManager, and connect opens it with a state callback. The callback turns each port
 * event into a Message on SerialPortListenerHandler, whose handleMessage then calls every
 * registered SerialPortListener on the handler's looper thread. update only stores a new path and
 * baud rate after closing the port; the next connect detects the mismatch and obtains the port
 * again. Subclasses decide through isOpenReadRunnable whether the port gets a read task.
 */
package com.valledor.connect.uart;

import android.os.Handler;
import android.os.Message;

import com.valledor.serialportlib.SerialPortConnect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class UartConnection {

    /**
     * The callback below posts only CONNECT_SUCCESS, CONNECT_FAIL, NOTIFY_DATA and DISCONNECT;
     * SCAN_DEVICE has no case in handleMessage.
     */
    private static final int CONNECT_START = 0x0000;
    private static final int CONNECT_SUCCESS = 0x0001;
    private static final int CONNECT_FAIL = 0x0002;
    private static final int DISCONNECT = 0x0003;
    private static final int SCAN_DEVICE = 0x0004;
    private static final int NOTIFY_DATA = 0x0005;
    /**
     * The 300 ms delay the subclasses wait before their first commands.
     */
    protected static final long SEND_CMD_DELAY = 300L;

    /**
     * Null until init; isInit and every port operation depend on it.
     */
    private SerialPortConnect serialPort;
    private final SerialPortListenerHandler mHandler;
    /**
     * The wanted device and baud rate, which can differ from serialPort's after update until the
     * next connect.
     */
    private String portPath;
    private int baudRate;

    /**
     * Write results and disconnect failures are dropped; the other events are handed to the
     * handler rather than delivered on the thread that reports them.
     */
    private final SerialPortConnect.SerialPortStateCallback callback = new SerialPortConnect.SerialPortStateCallback() {
        @Override
        public void onConnectSuccess() {
            handlerCallback(CONNECT_SUCCESS);
        }

        @Override
        public void onConnectFail(Throwable throwable) {
            handlerCallback(CONNECT_FAIL, throwable);
        }

        @Override
        public void onWriteSuccess() {

        }

        @Override
        public void onWriteFail(Throwable throwable) {

        }

        @Override
        public void onNotifyData(byte[] data) {
            handlerCallback(NOTIFY_DATA, data);
        }

        @Override
        public void onDisconnectSuccess() {
            handlerCallback(DISCONNECT);
        }

        @Override
        public void onDisconnectFail(Throwable throwable) {

        }
    };

    /**
     * portPath is still null here, so the handler's device id stays null until init or
     * syncSerialPort runs. The Handler binds to the looper of the constructing thread, so the first getInstance
     * should run on a looper thread.
     */
    protected UartConnection() {
        mHandler = new SerialPortListenerHandler(portPath);
    }

    public void init(String deviceName, int baudRate) {
        this.portPath = deviceName;
        this.baudRate = baudRate;
        serialPort = SerialPortManager.getInstance()
                .generateOrObtainSerialPortConnect(deviceName, baudRate, isOpenReadRunnable());
        mHandler.update(deviceName);
    }

    protected abstract boolean isOpenReadRunnable();

    /**
     * Reopening always closes first. After update to another device, for example, connect sees
     * serialPort's path differ, obtains the port for the new path through syncSerialPort, and then
     * opens it and returns open's result.
     */
    public boolean connect() {
        if (!isInit()) {
            return false;
        }
        if (isConnect()) {
            disconnect();
        }
        if (!serialPort.getPortPath()
                .equals(portPath)
                || serialPort.getBaudRate() != baudRate) {
            syncSerialPort();
        }
        return serialPort.open(callback);
    }

    public boolean disconnect() {
        if (!isInit()) {
            return false;
        }
        return serialPort.close();
    }

    public boolean isConnect() {
        if (!isInit()) {
            return false;
        }
        return serialPort.isOpen();
    }

    public boolean sendCmd(String cmd) {
        // Encodes with the platform default charset.
        return sendCmd(cmd.getBytes());
    }

    /**
     * False when not initialized or not open, otherwise the write result; nothing is queued for
     * later.
     */
    public boolean sendCmd(byte[] cmd) {
        boolean flag = false;
        if (!isInit()) {
            return false;
        }
        if (isConnect()) {
            flag = serialPort.write(cmd);
        }
        return flag;
    }

    public void addListener(SerialPortListener mListener) {
        mHandler.addListener(mListener);
    }

    public void removeListener(SerialPortListener mListener) {
        mHandler.removeListener(mListener);
    }

    public void clearListener() {
        mHandler.clearListener();
    }

    /**
     * Does not reopen the port: the new values take effect on the next connect.
     */
    public synchronized void update(String newPortPath, int newBaudRate) {
        if (isConnect()) {
            disconnect();
        }
        // 更新数据
        this.portPath = newPortPath;
        this.baudRate = newBaudRate;
    }

    /**
     * Also updates the handler's device id, so later onNotifyData calls report the new path.
     */
    private void syncSerialPort() {
        serialPort = SerialPortManager.getInstance()
                .generateOrObtainSerialPortConnect(portPath, baudRate, isOpenReadRunnable());
        mHandler.update(portPath);
    }

    private void handlerCallback(int type) {
        mHandler.sendMessage(mHandler.obtainMessage(type));
    }

    private void handlerCallback(int type, Object object) {
        mHandler.sendMessage(mHandler.obtainMessage(type, object));
    }

    /**
     * mHandler is final and set in the constructor, so this is true exactly when init has run.
     */
    public boolean isInit() {
        return serialPort != null && mHandler != null;
    }

    /**
     * Delivers events on the looper the handler was built on; the same listener is never added
     * twice.
     */
    private static class SerialPortListenerHandler extends Handler {

        private final List<SerialPortListener> serialPortListeners;
        private String deviceId;

        public SerialPortListenerHandler(String deviceId) {
            this.deviceId = deviceId;
            // Copy-on-write lets a listener add or remove listeners from inside a callback,
            // because each loop iterates over a snapshot.
            serialPortListeners = new CopyOnWriteArrayList<>();
        }

        public void update(String deviceId) {
            this.deviceId = deviceId;
        }

        public void addListener(SerialPortListener mListener) {
            if (!serialPortListeners.contains(mListener)) {
                serialPortListeners.add(mListener);
            }
        }

        public void removeListener(SerialPortListener mListener) {
            serialPortListeners.remove(mListener);
        }

        public void clearListener() {
            serialPortListeners.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECT_START: {
                    for (SerialPortListener mListener : serialPortListeners) {
                        if (mListener != null) {
                            mListener.onConnectStart();
                        }
                    }
                    break;
                }
                case CONNECT_SUCCESS: {
                    for (SerialPortListener mListener : serialPortListeners) {
                        if (mListener != null) {
                            mListener.onConnectSuccess();
                        }
                    }
                    break;
                }
                case CONNECT_FAIL: {
                    // Listeners receive the throwable's message, which can be null.
                    Throwable throwable = (Throwable) msg.obj;
                    for (SerialPortListener mListener : serialPortListeners) {
                        if (mListener != null) {
                            mListener.onConnectFail(throwable.getMessage());
                        }
                    }
                    break;
                }
                case NOTIFY_DATA: {
                    byte[] data = (byte[]) msg.obj;
                    for (SerialPortListener mListener : serialPortListeners) {
                        if (mListener != null) {
                            // deviceId is the path set by the last init or syncSerialPort.
                            mListener.onNotifyData(deviceId, data);
                        }
                    }
                    break;
                }
                case DISCONNECT: {
                    for (SerialPortListener mListener : serialPortListeners) {
                        if (mListener != null) {
                            mListener.onDisconnect();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Empty defaults, so a listener overrides only the events it needs.
     */
    public abstract static class SerialPortListenerImpl implements SerialPortListener {
        @Override
        public void onConnectStart() {

        }

        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFail(String errorMsg) {

        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onScanDevice(Object object) {

        }

        @Override
        public void onNotifyData(String deviceId, byte[] data) {

        }
    }

    /**
     * Callbacks arrive on the handler's looper thread, not on the port's thread.
     */
    public interface SerialPortListener {
        void onConnectStart();

        void onConnectSuccess();

        void onConnectFail(String errorMsg);

        void onDisconnect();

        void onScanDevice(Object object);

        void onNotifyData(String deviceId, byte[] data);
    }
}
