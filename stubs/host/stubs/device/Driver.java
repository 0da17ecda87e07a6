package stubs.device;

/**
 * The driver: answers $ICEPD,GETVER with its model, uid, software version, compile date and
 * activation; UPDATE puts it into its boot mode, which takes new firmware. Once asked for its
 * version on a connection, it sends its $ICEPD,OK heartbeat there once a second, except in its boot
 * mode (the board upgrade's own connection, which asks no version, gets none).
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

    /**
     * The connection on which the driver was last asked for its version.
     */
    private volatile Object asked;

    Driver(String port, int baudRate) {
        super(port, baudRate);
        Thread heartbeat = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                // under the line's lock, so that no OK follows the start of the boot mode
                synchronized (this) {
                    if (!binary && asked == line) {
                        send("$ICEPD", "OK");
                    }
                }
            }
        }, "device-" + port + "-heartbeat");
        heartbeat.setDaemon(true);
        heartbeat.start();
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
            asked = line;
            send("$ICEPD", "VERSION", model, uid, softwareVersion, compileDate, activation);
        } else if ("$ICEPD".equals(fields[0]) && fields.length > 1 && "UPDATE".equals(fields[1])) {
            bootloader.enter();
        }
    }
}
