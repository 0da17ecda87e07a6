package stubs.device;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the terminal's devices on their serial ports (the app's default ports): the
 * position plate on ttyS2, the driver on ttyS1 and the network CORS port on ttyS3. Their sockets
 * live in the folder that the system property serialport.dir names.
 */
public class Terminal {

    private static Terminal instance;

    public final PositionPlate plate = new PositionPlate("ttyS2", 460800);
    public final Driver driver = new Driver("ttyS1", 460800);
    public final NetworkCors cors = new NetworkCors("ttyS3", 115200);

    public static synchronized Terminal get() {
        return instance;
    }

    public static synchronized Terminal start(Path dir) throws IOException {
        if (instance == null) {
            Files.createDirectories(dir);
            Terminal terminal = new Terminal();
            terminal.plate.listen(dir);
            terminal.driver.listen(dir);
            terminal.cors.listen(dir);
            instance = terminal;
        }
        return instance;
    }
}
