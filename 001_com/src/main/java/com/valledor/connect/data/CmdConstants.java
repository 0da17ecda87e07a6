/*
 * Shared protocol constants for the MCU links: the "$" prefix and its byte forms, the header words
 * that MCUManager.send(String) routes on, the default binary frame start bytes used by
 * AppendHexCmd, and the command words joined after a header by MCUManager.getCmd.
 */
package com.valledor.connect.data;

public class CmdConstants {

    public static final String PREFIX = "$";
    /**
     * Byte form of PREFIX; COMMA_BYTE and LINE_BREAK are the ASCII comma and line feed.
     */
    public static final byte PREFIX_BYTE = 0x24;
    public static final byte COMMA_BYTE = 0x2C;
    public static final byte LINE_BREAK = 0x0A;

    /**
     * These header words are compared with the text between the prefix and the first comma when a
     * text command is routed; HEADER_ICESC has no route there.
     */
    public static final String HEADER_VALLEDOR = "VALLEDOR";
    public static final String HEADER_ICEPD = "ICEPD";
    public static final String HEADER_ICESC = "ICESC";
    public static final String HEADER_GGA = "GGA";
    public static final String HEADER_RTCM33 = "RTCM33";

    /**
     * Default first two bytes of every frame that AppendHexCmd builds through its three-argument
     * appendHeader.
     */
    public static final byte HEAD_1 = -75;  // 0xB5
    public static final byte HEAD_2 = 0x62;

    /**
     * Command words follow the header: PREFIX + HEADER_VALLEDOR with FACTORY and GET_UID gives
     * "$VALLEDOR,FACTORY,GETUID".
     */
    public static final String GET_VER = "GETVER";
    public static final String VERSION = "VERSION";
    public static final String GET_UID = "GETUID";
    public static final String UID = "UID";
    public static final String INSTALL_TYPE = "INSTALLTYPE";
    public static final String UPDATE = "UPDATE";
    public static final String FACTORY = "FACTORY";
    public static final String RECOVERY = "RECOVERY";
    public static final String PROTOCOL = "PROTOCOL";
    public static final String OUT_UPDATE = "OUTUPDATE";
    public static final String RESTART = "RESTART";
    public static final String OK = "OK";
    public static final String GET_PROTOCOL = "GETPROTOCOL";
    public static final String GET_TRACTOR_INFO = "GETTRACTORINFO";
    public static final String TRACTOR_INFO = "TRACTORINFO";
    public static final String SET_TRACTOR_INFO = "SETTRACTORINFO";

    public static final byte SATELLITE_DATA_CLASS = 0x1C;
    public static final byte SATELLITE_DATA_ID = -26;  // 0xE6

    public static final byte UPLOAD_UBX_HEAD_1 = -74;  // 0xB6
    public static final byte UPLOAD_UBX_HEAD_2 = 0x63;
    public static final byte LOCATION_DATA_CLASS = 0x1C;
    public static final byte LOCATION_DATA_ID = -31;  // 0xE1
}
