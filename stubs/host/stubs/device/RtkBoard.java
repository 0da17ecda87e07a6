package stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The RTK board (UB482) behind the position plate's passthrough, with the plate's side of it.
 * RtkBoardUpgradePresenter reaches them on ttyS1, the driver's port here, so the driver hands them
 * its $VALLEDOR sentences. The plate answers BAUDRATE with the board's rate (the first time in two
 * parts, the checksum after a pause, and a pause after that, as over a slow line) and PASSTHROUGH
 * with READY, then passes every byte to the board until the app has been silent for the time given
 * (QUIT). The board answers RESET and restarts, answers the first M!T of its boot with YC, takes
 * the bootloader by XMODEM-1K (CRC16; a bad block gets NAK, and so does the second block of each
 * image the first time, as after line noise) and shows the loader's menu until it is told 2 (take
 * the firmware the same way, menu again) or 6 (run it).
 */
public class RtkBoard {

    private static final byte STX = 2, EOT = 4, ACK = 6, NAK = 21;
    private static final String MENU = "\r\n2: load firmware (xmodem-1k)\r\n6: run firmware\r\nboot> ";

    private enum State {RUNNING, RESTARTING, BOOTING, RECEIVING, MENU}

    private final SerialDevice line;
    private State state = State.RUNNING;
    private final StringBuilder text = new StringBuilder();
    private final byte[] block = new byte[1029];
    private int blockSize;
    private int next;
    private ByteArrayOutputStream image;
    private long silentSince;
    private long timeout;
    private int ticks;
    private boolean slowReplyDone;
    private boolean noiseDone;

    /**
     * What the board took, block by block (the last one padded as sent).
     */
    public final ByteArrayOutputStream bootloader = new ByteArrayOutputStream();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public volatile boolean firmwareRunning;

    RtkBoard(SerialDevice line) {
        this.line = line;
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                tick();
            }
        }, "device-rtk-board");
        thread.setDaemon(true);
        thread.start();
    }

    void onSentence(String[] fields) {
        if (fields.length > 2 && "BAUDRATE".equals(fields[1]) && "0".equals(fields[2])) {
            String reply = SerialDevice.sentence("$VALLEDOR", "BAUDRATE", "1", String.valueOf(line.baudRate));
            if (slowReplyDone) {
                line.write(reply.getBytes(StandardCharsets.US_ASCII));
                return;
            }
            slowReplyDone = true;
            int star = reply.indexOf('*');
            line.write(reply.substring(0, star).getBytes(StandardCharsets.US_ASCII));
            pause();
            line.write(reply.substring(star).getBytes(StandardCharsets.US_ASCII));
            pause();
        } else if (fields.length > 3 && "PASSTHROUGH".equals(fields[1]) && "1".equals(fields[2])) {
            timeout = Long.parseLong(fields[3]);
            silentSince = System.currentTimeMillis();
            line.passthrough = this;
            line.send("$VALLEDOR", "PASSTHROUGH", "READY");
        }
    }

    /**
     * A byte passed through to the board; it comes, as the sentences do, under the line's lock.
     */
    void onByte(byte b) {
        silentSince = System.currentTimeMillis();
        switch (state) {
            case RUNNING:
                if ("RESET".equals(line(b))) {
                    line.send("$command", "RESET", "response: OK");
                    state = State.RESTARTING;
                }
                break;
            case BOOTING:
                text.append((char) b);
                if (text.toString().endsWith("M!T")) {
                    text.setLength(0);
                    line.write("YC".getBytes(StandardCharsets.US_ASCII));
                    receive(bootloader);
                }
                break;
            case RECEIVING:
                onBlockByte(b);
                break;
            case MENU:
                String option = line(b);
                if ("2".equals(option)) {
                    receive(firmware);
                } else if ("6".equals(option)) {
                    state = State.RUNNING;
                    firmwareRunning = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The line that the byte ends, or null.
     */
    private String line(byte b) {
        if (b != '\n') {
            text.append((char) b);
            return null;
        }
        String line = text.toString().trim();
        text.setLength(0);
        return line;
    }

    private void receive(ByteArrayOutputStream into) {
        image = into;
        next = 1;
        blockSize = 0;
        noiseDone = false;
        state = State.RECEIVING;
    }

    private void onBlockByte(byte b) {
        if (blockSize == 0 && b == EOT) {
            answer(ACK);
            text.setLength(0);
            state = State.MENU;
            return;
        }
        // the app's M!T before the first block, and the like
        if (blockSize == 0 && b != STX) {
            return;
        }
        block[blockSize++] = b;
        if (blockSize < block.length) {
            return;
        }
        blockSize = 0;
        int number = block[1] & 0xff;
        int crc = (block[1027] & 0xff) << 8 | block[1028] & 0xff;
        if (number + (block[2] & 0xff) != 255 || crc != crc16(block, 3, 1027)) {
            answer(NAK);
        } else if (number == 2 && next == 2 && !noiseDone) {
            // line noise: a good block taken for a bad one
            noiseDone = true;
            answer(NAK);
        } else if (number == (next & 0xff)) {
            image.write(block, 3, 1024);
            next++;
            answer(ACK);
        } else {
            // a block sent again after its ACK went missing
            answer(number == ((next - 1) & 0xff) ? ACK : NAK);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void answer(byte b) {
        line.write(new byte[]{b});
    }

    private void tick() {
        synchronized (line) {
            ticks++;
            if (state == State.RESTARTING) {
                state = State.BOOTING;
            } else if (state == State.RECEIVING && next == 1 && blockSize == 0 && ticks % 10 == 0) {
                // waiting for the first block, as an XMODEM receiver does
                line.write(new byte[]{'C'});
            } else if (state == State.MENU) {
                line.write(MENU.getBytes(StandardCharsets.US_ASCII));
            }
            if (line.passthrough == this && System.currentTimeMillis() - silentSince > timeout) {
                line.passthrough = null;
                line.send("$VALLEDOR", "PASSTHROUGH", "QUIT");
            }
        }
    }

    /**
     * CRC-16 of XMODEM: polynomial 0x1021, starting at 0.
     */
    static int crc16(byte[] bytes, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (bytes[i] & 0xff) << 8;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1 ^ 0x1021) & 0xffff : crc << 1 & 0xffff;
            }
        }
        return crc;
    }
}
