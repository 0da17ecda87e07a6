package stubs.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for a device on one of the terminal's serial ports: it listens on the Unix domain
 * socket that android_serialport_api.SerialPort (stubs/java) connects to for that port. Each
 * connection first names its baud rate on a line; a device at another rate hears only noise and
 * stays silent, as on a real line. "$..." sentences are checked against their "*hh" checksum and
 * handed to {@link #onSentence}; other bytes go to {@link #onBytes}.
 */
public abstract class SerialDevice {

    public final String port;
    public volatile int baudRate;
    /**
     * The connection that the device answers on: the latest at its baud rate.
     */
    volatile SocketChannel line;
    private final ByteArrayOutputStream sentence = new ByteArrayOutputStream();
    /**
     * While set (a boot mode that speaks only binary frames), every byte goes to {@link #onBytes}.
     */
    protected volatile boolean binary;

    /**
     * The device behind this one's passthrough, while it is on: it gets every byte unparsed.
     */
    volatile RtkBoard passthrough;

    protected SerialDevice(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    void listen(Path dir) throws IOException {
        Path socket = dir.resolve(port);
        Files.deleteIfExists(socket);
        ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(socket));
        Thread thread = new Thread(() -> {
            while (server.isOpen()) {
                try {
                    serve(server.accept());
                } catch (IOException e) {
                    return;
                }
            }
        }, "device-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(SocketChannel channel) {
        Thread thread = new Thread(() -> {
            try {
                int rate = Integer.parseInt(readLine(channel));
                if (rate == baudRate) {
                    line = channel;
                }
                ByteBuffer buffer = ByteBuffer.allocate(4096);
                while (channel.read(buffer.clear()) > 0) {
                    if (rate != baudRate) {
                        continue;
                    }
                    for (int i = 0; i < buffer.position(); i++) {
                        receive(buffer.get(i));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the app closed the port
            }
        }, "device-" + port + "-line");
        thread.setDaemon(true);
        thread.start();
    }

    private static String readLine(SocketChannel channel) throws IOException {
        StringBuilder text = new StringBuilder();
        ByteBuffer one = ByteBuffer.allocate(1);
        while (channel.read(one.clear()) == 1 && one.get(0) != '\n') {
            text.append((char) one.get(0));
        }
        return text.toString();
    }

    private synchronized void receive(byte b) {
        if (passthrough != null) {
            passthrough.onByte(b);
            return;
        }
        if (!binary && (b == '$' || sentence.size() > 0)) {
            sentence.write(b);
            if (b == '\n') {
                String text = sentence.toString(StandardCharsets.US_ASCII).trim();
                sentence.reset();
                int star = text.lastIndexOf('*');
                if (star > 0 && checksumOf(text.substring(star + 1)) == checksum(text.substring(0, star))) {
                    onSentence(text.substring(0, star).split(","));
                }
            }
            return;
        }
        onBytes(b);
    }

    /**
     * A sentence's fields, header first, e.g. ["$VALLEDOR", "GETVER"].
     */
    protected abstract void onSentence(String[] fields);

    protected void onBytes(byte b) {
    }

    /**
     * Sends fields joined by commas, with the checksum and CR LF that the terminal's sentences carry.
     */
    public void send(String... fields) {
        write(sentence(fields).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Fields joined by commas, with the checksum and CR LF.
     */
    static String sentence(String... fields) {
        String text = String.join(",", fields);
        return text + "*" + Integer.toHexString(checksum(text)).toUpperCase() + "\r\n";
    }

    public void write(byte[] bytes) {
        SocketChannel channel = line;
        if (channel == null) {
            return;
        }
        try {
            synchronized (this) {
                ByteBuffer buffer = ByteBuffer.wrap(bytes);
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            }
        } catch (IOException e) {
            line = null;
        }
    }

    /**
     * The hex after '*', as the terminal writes it (either case, maybe space-padded); -1 if none.
     */
    private static int checksumOf(String hex) {
        try {
            return Integer.parseInt(hex.trim(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * XOR of the characters after '$'.
     */
    private static int checksum(String text) {
        int x = 0;
        for (int i = 1; i < text.length(); i++) {
            x ^= text.charAt(i);
        }
        return x;
    }
}
