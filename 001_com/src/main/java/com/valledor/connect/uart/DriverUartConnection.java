/*
 * Singleton connection for the DRIVER UART that listens to its own events. init opens or reuses
 * the port through UartConnection with a read task, then registers this object as a listener;
 * addListener ignores duplicates, so repeated init registers it once. After a successful connect
 * it waits SEND_CMD_DELAY (300 ms) and requests the version with "$ICEPD,GETVER" plus its
 * checksum. All other events are ignored.
 */
package com.valledor.connect.uart;

import com.valledor.connect.MCUManager;
import com.valledor.connect.data.CmdConstants;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.util.HandlerPostHelper;

public class DriverUartConnection extends UartConnection implements UartConnection.SerialPortListener {

    private DriverUartConnection() {
    }

    private static volatile DriverUartConnection instance;

    public static DriverUartConnection getInstance() {
        if (instance == null) {
            synchronized (DriverUartConnection.class) {
                if (instance == null) {
                    instance = new DriverUartConnection();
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
        return true;
    }

    @Override
    public void onConnectStart() {

    }

    @Override
    public void onConnectSuccess() {
        HandlerPostHelper.postDelayed(() ->
                MCUManager.sendCmd(SerialPortConfig.UartType.DRIVER, CmdConstants.PREFIX + CmdConstants.HEADER_ICEPD, CmdConstants.GET_VER), SEND_CMD_DELAY);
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
