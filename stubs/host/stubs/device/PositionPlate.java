package stubs.device;

import java.util.Arrays;

/**
 * The position plate: answers the $VALLEDOR queries with its model, serial number, versions,
 * activation, uid and protocol; FACTORY,RECOVERY puts it into its boot mode, which takes new firmware;
 * RESTART reboots it (silent for a moment).
 */
public class PositionPlate extends SerialDevice {

    public volatile String model = "AS210";
    public volatile String serialNumber = "SN2026120001";
    /**
     * Also read as the board-upgrade version; the RTK board upgrade needs 1.9.3.T_227989.
     */
    public volatile String softwareVersion = "2.0.9";
    public volatile String boardModel = "UB482";
    public volatile String dataTransmissionModel = "4G";
    /**
     * Seconds since 1970, or OPEN for a permanent activation.
     */
    public volatile String activation = "OPEN";
    public volatile String externalDriverSoftwareVersion = "1.0.3";
    public volatile String partition = "A";
    public volatile String uid = "0A1B2C3D4E5F";
    public volatile String protocolSystem = "1";
    public volatile String protocolVersion = "3.2";
    /**
     * How long the plate stays silent while it reboots after $VALLEDOR,RESTART.
     */
    private static final long REBOOT_MILLIS = 3000;
    private volatile long rebootEnd;

    public final Bootloader bootloader = new Bootloader(this, version -> softwareVersion = version);

    /**
     * The antenna and vehicle values that SETTRACTORINFO sets and TRACTORINFO answers: centre
     * line, rear, ground, wheelbase, three more, front tread.
     */
    public volatile String[] tractorInfo = {"0", "0", "0", "0", "0", "0", "0", "0"};

    PositionPlate(String port, int baudRate) {
        super(port, baudRate);
    }

    @Override
    protected void onBytes(byte b) {
        bootloader.receive(b);
    }

    @Override
    protected void onSentence(String[] fields) {
        if (System.currentTimeMillis() < rebootEnd) {
            return;
        }
        if (!"$VALLEDOR".equals(fields[0]) || fields.length < 2) {
            return;
        }
        switch (fields[1]) {
            case "GETVER":
                send("$VALLEDOR", "VERSION", model, serialNumber, softwareVersion, boardModel,
                        dataTransmissionModel, activation, externalDriverSoftwareVersion, partition);
                break;
            case "GETPROTOCOL":
                send("$VALLEDOR", "PROTOCOL", protocolSystem, protocolVersion);
                break;
            case "SETTRACTORINFO":
                tractorInfo = Arrays.copyOfRange(fields, 2, fields.length);
                break;
            case "GETTRACTORINFO":
                send("$VALLEDOR", "TRACTORINFO", String.join(",", tractorInfo));
                break;
            case "FACTORY":
                if (fields.length > 2 && "GETUID".equals(fields[2])) {
                    send("$VALLEDOR", "UID", uid);
                } else if (fields.length > 2 && "RECOVERY".equals(fields[2])) {
                    bootloader.enter();
                }
                break;
            case "RESTART":
                send("$VALLEDOR", "RESTART", "OK");
                rebootEnd = System.currentTimeMillis() + REBOOT_MILLIS;
                break;
            default:
                break;
        }
    }
}
