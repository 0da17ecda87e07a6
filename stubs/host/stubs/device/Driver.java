package stubs.device;

/**
 * The driver: answers $ICEPD,GETVER with its model, uid, software version, compile date and
 * activation; UPDATE puts it into its boot mode, which takes new firmware.
 */
public class Driver extends SerialDevice {

    public volatile String model = "12PW-300";
    public volatile String uid = "D0C0FFEE";
    public volatile String softwareVersion = "1.2.0";
    public volatile String compileDate = "20260301";
    public volatile String activation = "OPEN";

    private final Bootloader bootloader = new Bootloader(this, version -> softwareVersion = version);

    /**
     * The plate's passthrough and the RTK board behind it, which the board upgrade reaches on this
     * port.
     */
    public final RtkBoard board = new RtkBoard(this);

    Driver(String port, int baudRate) {
        super(port, baudRate);
    }

    @Override
    protected void onBytes(byte b) {
        bootloader.receive(b);
    }

    @Override
    protected void onSentence(String[] fields) {
        if ("$VALLEDOR".equals(fields[0])) {
            board.onSentence(fields);
        }
        if ("$ICEPD".equals(fields[0]) && fields.length > 1 && "GETVER".equals(fields[1])) {
            send("$ICEPD", "VERSION", model, uid, softwareVersion, compileDate, activation);
        } else if ("$ICEPD".equals(fields[0]) && fields.length > 1 && "UPDATE".equals(fields[1])) {
            bootloader.enter();
        }
    }
}
