package com.valledor.market.util;

import android.util.Log;

import com.valledor.util.ChecksumUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Sender side of XMODEM. Each packet is written as SOH or STX, the block number, its complement,
 * the data, and then an 8-bit checksum or a CRC-16.
 */
public class Xmodem {

    private static int xmodem_data(OutputStream mmOutStream, FileInputStream fileIS, int data_index, int packet_size, boolean CRC_mode) {
        byte[] buf = new byte[packet_size + 5]; // 5 characters : soh blkno blkno_comp checksum/crc
        int count;
        byte block;

        // Block numbers start at 1 and wrap within one byte. For example, index 0 gives 1 and
        // index 255 gives 256, which the cast turns into 0.
        block = (byte) ((data_index % 256) + 1);
        buf[1] = block; // block

        buf[2] = (byte) ~block; // block complement

        // 1024-byte packets use STX (0x02) as the header. Every other size uses SOH (0x01).
        if (packet_size == 1024) {
            buf[0] = 0x02;
        } else {
            buf[0] = 0x01;
        }

        try {
            // The block for data_index is read from its own place, so a resend after NAK sends
            // the same data again. Returns -1 at end of stream, which the caller uses as the
            // signal to send EOT. Nothing is written when no data is read.
            fileIS.getChannel().position((long) data_index * packet_size);
            count = fileIS.read(buf, 3, packet_size);
            if (count > 0) // if have data need to be send
            {
                // if the data need to be send is less than a packet, padding it with 0x1A (ctrl-Z)
                if (count < packet_size) {
                    Arrays.fill(buf, 3 + count, 3 + packet_size, (byte) 0x1A);
                }

                if (CRC_mode) // when receiver use CRC
                {
                    // The CRC covers only the data bytes, and the high byte is sent first.
                    short crc = ChecksumUtils.crc16_ccitt_xmodem_short(buf, 3, 3 + packet_size);
                    buf[3 + packet_size] = (byte) (crc >> 8); // crc high-byte
                    buf[4 + packet_size] = (byte) crc; // crc low-byte
                    mmOutStream.write(buf, 0, 5 + packet_size);
                } else {
                    buf[3 + packet_size] = ChecksumUtils.checksum_add8(buf, 3, 3 + packet_size); // checksum
                    // Checksum mode sends one byte fewer than CRC mode, so the frame is 4 + size
                    // bytes.
                    mmOutStream.write(buf, 0, 4 + packet_size);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // -2 is the read or write failure code, and the caller answers it with CANCEL.
            return -2;
        }

        return count;
    }

    public static class Xmodem_State {
        public int packet_size;
        public boolean EOT = false;
        public boolean CANCEL = false;
        public int total_packets;
        public boolean CRC_mode;
        public int data_index;
        public long tsLastSent;
        public float progress;
        public long filesize;
        public float speed;
        public FileInputStream fileIS = null;

        public Xmodem_State(int packetSize, boolean crc) {
            CRC_mode = crc;
            packet_size = packetSize; // 128 or 1024
            data_index = 0; // sent_packet_count
            tsLastSent = 0L;
            filesize = 0L;
            total_packets = 0;
        }
    }

    /**
     * Sends one packet and updates the flags or the stats. The caller advances data_index and
     * resends on NAK.
     */
    public static void xmodem_send(OutputStream mmOutStream, Xmodem_State xs) {
        int count = xmodem_data(mmOutStream, xs.fileIS, xs.data_index, xs.packet_size, xs.CRC_mode);

        if (count == -1) {
            Log.i("test", "------ end of file, send EOT");
            xmodem_command(mmOutStream, (byte) 0x04); // EOT
            xs.EOT = true; // complete
        } else if (count == -2) {
            Log.i("test", "------ error, send CANCEL");
            xmodem_command(mmOutStream, (byte) 0x18); // CANCEL
            xs.CANCEL = true;
        } else {
            // Percent of packets sent. total_packets must be set to a nonzero value, otherwise the
            // float division gives NaN or Infinity.
            float progress = (float) xs.data_index * 100 / (float) xs.total_packets;
            long now = System.currentTimeMillis();
            // Bytes per second for this packet. On the first send tsLastSent is 0, so the result
            // is close to zero.
            float speed = (xs.packet_size * 1000f) / (now - xs.tsLastSent);
            xs.tsLastSent = now;
            xs.progress = progress;
            xs.speed = speed;
        }
    }

    public static void xmodem_command(OutputStream mmOutStream, byte cmd) {
        byte[] buf = {cmd};
        try {
            mmOutStream.write(buf);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
