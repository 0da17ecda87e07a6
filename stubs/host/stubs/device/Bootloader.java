package stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Stand-in for the boot mode of the position plate and the driver. It speaks binary frames
 * 0xB5 0x62, class, id, length (2, little-endian), payload, two running byte sums: it answers 5505
 * when entered, takes the header 5500 (model short, size int, checksum 2) with 5506 and the ack
 * 0501, each packet 5000 (model, count, number as shorts, data) with 5001 (model, count, number),
 * then 5507 after the last one and 5501 when the image matches the header's size and checksum
 * (5502 when not). On 5508 it answers 5508 and reboots into the image, whose version is the text
 * after "VERSION=" in it; 5504 leaves boot mode as it was. Tests may make it fail a transfer
 * ({@link #transferErrorAt}) or hang ({@link #hangMillis}).
 */
public class Bootloader {

    private static final long REBOOT_MILLIS = 1500;

    private final SerialDevice device;
    private final Consumer<String> install;
    private final byte[] frame = new byte[8 + 0xFFFF];
    private int position;
    private ByteArrayOutputStream image;
    private int packets;
    private int size;
    private byte[] checksum;
    private byte[] verified;

    /**
     * Set by a test: the data packet of this number is answered once with 5002 (a transfer error)
     * in place of its ack, and the boot mode ends as after 5504.
     */
    public volatile int transferErrorAt;
    /**
     * Set by a test: the next boot mode hangs once it has answered a header with 5506: no 0501, no
     * acks, 5504 not heard; it only counts the data packets that reach it in {@link #packetsHeard}.
     * Its watchdog restarts the device out of its boot mode after this many milliseconds and sets
     * this back to 0.
     */
    public volatile long hangMillis;
    public volatile int packetsHeard;
    private volatile boolean hung;

    Bootloader(SerialDevice device, Consumer<String> install) {
        this.device = device;
        this.install = install;
    }

    void enter() {
        device.binary = true;
        image = null;
        verified = null;
        position = 0;
        reply(0x55, 0x05);
    }

    void receive(byte b) {
        if (!device.binary || position == 0 && b != (byte) 0xB5 || position == 1 && b != 0x62) {
            position = 0;
            return;
        }
        frame[position++] = b;
        if (position < 6 || position < 8 + ((frame[4] & 0xFF) | (frame[5] & 0xFF) << 8)) {
            return;
        }
        int length = position;
        position = 0;
        byte[] sum = sum(frame, 2, length - 2);
        if (sum[0] == frame[length - 2] && sum[1] == frame[length - 1]) {
            handle(frame[2], frame[3], ByteBuffer.wrap(frame, 6, length - 8).slice().order(ByteOrder.LITTLE_ENDIAN));
        }
    }

    private void handle(byte clazz, byte id, ByteBuffer payload) {
        if (hung) {
            if (clazz == 0x50 && id == 0x00) {
                packetsHeard++;
            }
        } else if (clazz == 0x55 && id == 0x00) {
            payload.getShort();
            size = payload.getInt();
            checksum = new byte[]{payload.get(), payload.get()};
            image = new ByteArrayOutputStream();
            packets = 0;
            reply(0x55, 0x06);
            if (hangMillis > 0) {
                hang(hangMillis);
                return;
            }
            reply(0x05, 0x01, (byte) 0x55, (byte) 0x00);
        } else if (clazz == 0x50 && id == 0x00 && image != null) {
            short model = payload.getShort();
            short count = payload.getShort();
            short number = payload.getShort();
            if (number == transferErrorAt) {
                transferErrorAt = 0;
                image = null;
                reply(0x50, 0x02);
                device.binary = false;
                return;
            }
            // a packet sent again is acknowledged again but kept once
            if (number == packets + 1) {
                image.write(payload.array(), payload.arrayOffset() + payload.position(), payload.remaining());
                packets++;
            }
            ByteBuffer ack = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort(model).putShort(count).putShort(number);
            reply(0x50, 0x01, ack.array());
            if (number == count) {
                byte[] bytes = image.toByteArray();
                image = null;
                reply(0x55, 0x07);
                boolean good = bytes.length == size && Arrays.equals(sum(bytes, 0, bytes.length), checksum);
                verified = good ? bytes : null;
                reply(0x55, good ? 0x01 : 0x02);
            }
        } else if (clazz == 0x55 && id == 0x08 && verified != null) {
            String text = new String(verified, StandardCharsets.ISO_8859_1);
            verified = null;
            reply(0x55, 0x08);
            int start = text.indexOf("VERSION=") + "VERSION=".length();
            String version = text.substring(start, text.indexOf('\n', start));
            Thread reboot = new Thread(() -> {
                try {
                    Thread.sleep(REBOOT_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                install.accept(version);
                device.binary = false;
            }, "device-" + device.port + "-reboot");
            reboot.setDaemon(true);
            reboot.start();
        } else if (clazz == 0x55 && id == 0x04) {
            image = null;
            device.binary = false;
        }
    }

    private void hang(long millis) {
        hung = true;
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                return;
            }
            image = null;
            hung = false;
            device.binary = false;
            hangMillis = 0;
        }, "device-" + device.port + "-watchdog");
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private void reply(int clazz, int id, byte... payload) {
        ByteBuffer f = ByteBuffer.allocate(8 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        f.put((byte) 0xB5).put((byte) 0x62).put((byte) clazz).put((byte) id).putShort((short) payload.length).put(payload);
        byte[] sum = sum(f.array(), 2, 6 + payload.length);
        device.write(f.put(sum).array());
    }

    /**
     * The two running byte sums of the frames, and of config.txt's checksum.
     */
    private static byte[] sum(byte[] bytes, int from, int to) {
        int a = 0;
        int b = 0;
        for (int i = from; i < to; i++) {
            a = (a + (bytes[i] & 0xFF)) & 0xFF;
            b = (b + a) & 0xFF;
        }
        return new byte[]{(byte) a, (byte) b};
    }
}
