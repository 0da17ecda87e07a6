/*
 * Singleton connection for the NETWORK_CORS UART. isOpenReadRunnable returns false, so
 * SerialPortManager starts no read task for this port. MCUManager writes GGA and RTCM33 text
 * commands and raw bytes to it. It registers itself as a listener in init, but every callback body
 * is empty.
 */
package com.valledor.connect.uart;

public class NetworkCorsUartConnection extends UartConnection implements UartConnection.SerialPortListener {

    private NetworkCorsUartConnection() {
    }

    private static volatile NetworkCorsUartConnection instance;

    public static NetworkCorsUartConnection getInstance() {
        if (instance == null) {
            synchronized (NetworkCorsUartConnection.class) {
                if (instance == null) {
                    instance = new NetworkCorsUartConnection();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(String deviceName, int baudRate) {
        super.init(deviceName, baudRate);
        addListener(this);
    }

    @Override
    protected boolean isOpenReadRunnable() {
        return false;
    }

    @Override
    public void onConnectStart() {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFail(String message) {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onScanDevice(Object o) {

    }

    @Override
    public void onNotifyData(String deviceId, byte[] bytes) {
    }
}
