package stubs.device;

/**
 * The driver: answers $ICEPD,GETVER with its model, uid, software version, compile date and
 * activation.
 */
public class Driver extends SerialDevice {

    public volatile String model = "12PW-300";
    public volatile String uid = "D0C0FFEE";
    public volatile String softwareVersion = "1.2.0";
    public volatile String compileDate = "20260301";
    public volatile String activation = "OPEN";

    /**
     * The plate's passthrough and the RTK board behind it, which the board upgrade reaches on this
     * port.
     */
    public final RtkBoard board = new RtkBoard(this);

    Driver(String port, int baudRate) {
        super(port, baudRate);
    }

    @Override
    protected void onSentence(String[] fields) {
        if ("$VALLEDOR".equals(fields[0])) {
            board.onSentence(fields);
        }
        if ("$ICEPD".equals(fields[0]) && fields.length > 1 && "GETVER".equals(fields[1])) {
            send("$ICEPD", "VERSION", model, uid, softwareVersion, compileDate, activation);
        }
    }
}
