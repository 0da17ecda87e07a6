/*
 * Static entry points that route commands to the three UART connection singletons. Text commands
 * are joined with commas by getCmd and given a checksum by ChecksumUtils. They are then sent
 * either to an explicit UartType or to the port chosen from the header word after the leading
 * character. Byte commands are sent raw or wrapped in a binary frame built by AppendHexCmd. Every
 * private send is static synchronized, so all of them share one lock on this class, which also
 * serializes this class's use of AppendHexCmd's static framing state.
 */
package com.valledor.connect;

import com.valledor.connect.data.CmdConstants;
import com.valledor.connect.uart.AppendHexCmd;
import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.NetworkCorsUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.util.ChecksumUtils;
import com.valledor.util.log.LogUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class MCUManager {

    /**
     * Returns whether the connection reported a successful write; the result is also false when
     * that connection is not initialized or its port is not open.
     */
    public static boolean sendCmd(SerialPortConfig.UartType type, String cmd, String... params) {
        return send(type, getCmd(cmd, params));
    }

    /**
     * Routes by header instead of by type and reports no result, so a failed write or an unknown
     * header goes unnoticed by the caller.
     */
    public static void sendCmd(String cmd, String... params) {
        send(getCmd(cmd, params));
    }

    private static synchronized boolean send(SerialPortConfig.UartType type, String originalCmd) {
        // The checksum is added before logging here, so the log shows the exact text that is
        // written.
        String sendCmd = ChecksumUtils.addChecksum(originalCmd);
        LogUtils.i("MCUManager >> Send cmd string to MCU -> " + sendCmd + " << ");
        boolean success = false;
        switch (type) {
            case POSITION_PLATE:
                success = PositionPlateUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
            case DRIVER:
                success = DriverUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
            case NETWORK_CORS:
                success = NetworkCorsUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
            // Any other type leaves success false and nothing is written.
            default:
        }
        return success;
    }

    private static synchronized void send(String originalCmd) {
        // Unlike the typed overload, this logs the text before the checksum is added.
        LogUtils.i("MCUManager >> Send cmd string to MCU -> " + originalCmd + " << ");
        String sendCmd = ChecksumUtils.addChecksum(originalCmd);
        // The key is the text between the first character and the first comma:
        // "$VALLEDOR,GETVER..." gives "VALLEDOR", so cmd must begin with a one-character prefix
        // such as CmdConstants.PREFIX.
        String cmd = sendCmd.substring(1, sendCmd.indexOf(","));
        // A header with no case here, such as ICESC, sends nothing; GGA and RTCM33 both go to the
        // CORS port.
        switch (cmd) {
            case CmdConstants.HEADER_VALLEDOR:
                PositionPlateUartConnection.getInstance().sendCmd(sendCmd);
                break;
            case CmdConstants.HEADER_ICEPD:
                DriverUartConnection.getInstance().sendCmd(sendCmd);
                break;
            case CmdConstants.HEADER_GGA:
            case CmdConstants.HEADER_RTCM33:
                NetworkCorsUartConnection.getInstance().sendCmd(sendCmd);
                break;
        }
    }

    public static void sendData(SerialPortConfig.UartType type, byte[] send) {
        send(type, send);
    }

    /**
     * Writes the bytes unchanged, with no checksum or framing added.
     */
    private static synchronized void send(SerialPortConfig.UartType type, byte[] originalCmd) {
        LogUtils.i("MCUManager >> Send cmd byte[] to MCU -> " + Arrays.toString(originalCmd) + " << ");
        switch (type) {
            case POSITION_PLATE:
                PositionPlateUartConnection.getInstance()
                        .sendCmd(originalCmd);
                break;
            case DRIVER:
                DriverUartConnection.getInstance()
                        .sendCmd(originalCmd);
                break;
            case NETWORK_CORS:
                NetworkCorsUartConnection.getInstance()
                        .sendCmd(originalCmd);
                break;
        }
    }

    public static void sendCmd(SerialPortConfig.UartType type, byte mainClass, byte subClass, byte[] originalCmd) {
        send(type, mainClass, subClass, originalCmd);
    }

    private static synchronized void send(SerialPortConfig.UartType type, byte mainClass, byte subClass, byte[] originalCmd) {
        LogUtils.i("MCUManager >> Send cmd byte[] to MCU -> " + Arrays.toString(originalCmd) + " << ");
        // The four AppendHexCmd steps must run in this order. initByteBuffer sizes the buffer and
        // stores the payload length, appendHeader resets the shared offset and checksums,
        // appendData writes the length and the payload, and appendFoot appends the two checksum
        // bytes. A 3-byte payload gives an 11-byte frame.
        ByteBuffer cmd = AppendHexCmd.initByteBuffer(originalCmd);
        AppendHexCmd.appendHeader(cmd, mainClass, subClass);
        AppendHexCmd.appendData(cmd, originalCmd);
        AppendHexCmd.appendFoot(cmd);
        // The buffer was filled with absolute puts, so the whole backing array is exactly the
        // finished frame.
        byte[] sendCmd = cmd.array();
        switch (type) {
            case POSITION_PLATE:
                PositionPlateUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
            case DRIVER:
                DriverUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
            case NETWORK_CORS:
                NetworkCorsUartConnection.getInstance()
                        .sendCmd(sendCmd);
                break;
        }
    }

    /**
     * Joins with commas: getCmd("$VALLEDOR", "FACTORY", "GETUID") gives "$VALLEDOR,FACTORY,GETUID".
     * With no params only cmd is returned, and that text has no comma for the header routing
     * above.
     */
    private static String getCmd(String cmd, String... params) {
        StringBuilder str = new StringBuilder();
        str.append(cmd);
        for (String s : params) {
            str.append(",")
                    .append(s);
        }
        return str.toString();
    }
}
