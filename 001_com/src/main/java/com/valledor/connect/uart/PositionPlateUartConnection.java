/*
 * Singleton connection for the POSITION_PLATE UART, opened with a read task and registered as its
 * own listener in init. On connect success it posts one task that waits SEND_CMD_DELAY and then
 * sends three checksummed queries in order: "$VALLEDOR,GETVER", "$VALLEDOR,GETPROTOCOL" and
 * "$VALLEDOR,FACTORY,GETUID". Each write takes MCUManager's class lock, and a write returns false
 * if the port has closed by then. Incoming data reaches onNotifyData, which does nothing.
 */
package com.valledor.connect.uart;

import com.valledor.connect.MCUManager;
import com.valledor.connect.data.CmdConstants;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.util.HandlerPostHelper;

public class PositionPlateUartConnection extends UartConnection implements UartConnection.SerialPortListener {

    private PositionPlateUartConnection() {
    }

    private static volatile PositionPlateUartConnection instance;

    public static PositionPlateUartConnection getInstance() {
        if (instance == null) {
            synchronized (PositionPlateUartConnection.class) {
                if (instance == null) {
                    instance = new PositionPlateUartConnection();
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
        HandlerPostHelper.postDelayed(() -> {
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, CmdConstants.PREFIX + CmdConstants.HEADER_VALLEDOR, CmdConstants.GET_VER);
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, CmdConstants.PREFIX + CmdConstants.HEADER_VALLEDOR, CmdConstants.GET_PROTOCOL);
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, CmdConstants.PREFIX + CmdConstants.HEADER_VALLEDOR, CmdConstants.FACTORY, CmdConstants.GET_UID);
        }, SEND_CMD_DELAY);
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
