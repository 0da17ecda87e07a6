// Stand-in for android_serialport_api.SerialPort (a JNI serial port library), which no registry
// here serves: the port is the terminal's device stand-in, reached on a Unix domain socket.
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

/**
 * A serial port whose path maps to a socket: the port /dev/NAME is the socket NAME in the folder
 * that the system property serialport.dir names, where the device stand-in listens. No device
 * file is opened. On each connection the device first gets the baud rate, as decimal digits and
 * a line feed; every byte after that is the port's data.
 */
public class SerialPort {

    private SocketChannel mChannel;

    private InputStream mFileInputStream;

    private OutputStream mFileOutputStream;

    /**
     * Fails with an IOException, as a missing port would, when serialport.dir is not set or
     * nothing listens at the port's socket. Flags, data bits and stop bits mean nothing to a
     * socket.
     */
    public void open(File device, int baudrate, int flags, int dataBits, int stopBits) throws IOException {
        String dir = System.getProperty("serialport.dir");
        if (dir == null) {
            throw new IOException("No serial port " + device + ": serialport.dir is not set");
        }
        SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(Paths.get(dir, device.getName())));
        // Reads and writes go to the channel itself, so a read blocked in one thread does not hold
        // up writes from another
        mChannel = channel;
        mFileInputStream = new InputStream() {
            // Bytes that available() took in, handed out before the channel's next ones
            private final ByteBuffer ahead = ByteBuffer.allocate(4096).flip();

            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (ahead.hasRemaining()) {
                    int n = Math.min(len, ahead.remaining());
                    ahead.get(b, off, n);
                    return n;
                }
                return channel.read(ByteBuffer.wrap(b, off, len));
            }

            /**
             * What has come in, looked at without blocking (a socket has no count of its own).
             */
            @Override
            public int available() throws IOException {
                if (!ahead.hasRemaining()) {
                    ahead.clear();
                    channel.configureBlocking(false);
                    channel.read(ahead);
                    channel.configureBlocking(true);
                    ahead.flip();
                }
                return ahead.remaining();
            }

            @Override
            public void close() throws IOException {
                channel.close();
            }
        };
        mFileOutputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
            }

            @Override
            public void close() throws IOException {
                channel.close();
            }
        };
        mFileOutputStream.write((baudrate + "\n").getBytes(StandardCharsets.US_ASCII));
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mChannel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
