package com.valledor.protocol.parser.parse;

import com.valledor.connect.data.CmdConstants;
import com.valledor.data.bean.LocationStatus;
import com.valledor.data.bean.SatelliteData;
import com.valledor.util.ChecksumUtils;
import com.valledor.util.log.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Hex 指令解析: cuts the byte stream into binary frames
 * head1 head2 class id length(2, little-endian) payload checksumA checksumB,
 * with the head pair 0xB5 0x62 or the upload pair 0xB6 0x63, and the checksum of
 * ChecksumUtils.checksum(ByteBuffer, int). Each good frame goes whole to onHex; frames with a bad
 * checksum are dropped.
 * <p>
 * Location frames (class 0x1C, id 0xE1) are also read into a LocationStatus. Payload:
 * status(U1) satelliteSum(U1) delay(float) speed(double).
 * Satellite frames (class 0x1C, id 0xE6) are also read into a list. Payload:
 * systemType(U1) count(U1), then count times prn(U1) snr(U1).
 */
public class ParseHex implements Parse {

    private static final int HEADER_LENGTH = 6;
    private static final int CHECKSUM_LENGTH = 2;
    /**
     * Longer lengths are taken as a broken frame, so a bad length cannot hold the stream for long.
     */
    private static final int MAX_PAYLOAD_LENGTH = 4096;

    /**
     * status 1 + satelliteSum 1 + float 4 + double 8 = 14 bytes.
     */
    private static final int LOCATION_PAYLOAD_LENGTH = 14;

    /**
     * Starts with room for an empty payload (header plus checksum) and only ever grows, to the
     * largest frame seen.
     */
    private byte[] frame = new byte[HEADER_LENGTH + CHECKSUM_LENGTH];
    private int position;
    private int frameLength;
    /**
     * The second head byte expected, chosen by which first head byte was seen.
     */
    private byte head2;
    private OnHexCallback onHexCallback;
    private final LocationStatus locationStatus = new LocationStatus();

    public void setOnHexCallback(OnHexCallback onHexCallback) {
        this.onHexCallback = onHexCallback;
    }

    @Override
    public void parseData(byte b) {
        if (position == 0) {
            // 等待帧头
            if (b == CmdConstants.HEAD_1) {
                head2 = CmdConstants.HEAD_2;
            } else if (b == CmdConstants.UPLOAD_UBX_HEAD_1) {
                head2 = CmdConstants.UPLOAD_UBX_HEAD_2;
            } else {
                return;
            }
            frame[position++] = b;
            return;
        }
        // A mismatch resets and the byte is parsed again, so in B5 B5 62 the second B5 starts the
        // frame.
        if (position == 1 && b != head2) {
            // 不是帧头，这个字节可能是新的帧头
            reset();
            parseData(b);
            return;
        }
        frame[position++] = b;
        if (position == HEADER_LENGTH) {
            // Little-endian length, e.g. bytes 0x0E 0x00 give 14, so frameLength is 6 + 14 + 2 =
            // 22.
            int payloadLength = (frame[4] & 0xFF) | ((frame[5] & 0xFF) << 8);
            if (payloadLength > MAX_PAYLOAD_LENGTH) {
                reset();
                return;
            }
            frameLength = HEADER_LENGTH + payloadLength + CHECKSUM_LENGTH;
            if (frame.length < frameLength) {
                byte[] larger = new byte[frameLength];
                System.arraycopy(frame, 0, larger, 0, HEADER_LENGTH);
                frame = larger;
            }
        } else if (position > HEADER_LENGTH && position == frameLength) {
            // The frame is copied out before reset, since the buffer is refilled by the next bytes
            // and the callback keeps its own array.
            byte[] data = new byte[frameLength];
            System.arraycopy(frame, 0, data, 0, frameLength);
            reset();
            complete(data);
        }
    }

    @Override
    public boolean isWorking() {
        return position > 0;
    }

    private void complete(byte[] data) {
        if (!ChecksumUtils.checksum(ByteBuffer.wrap(data), data.length)) {
            LogUtils.w("ParseHex >> Checksum error, frame dropped << ");
            return;
        }
        // Without a callback the location and satellite data are not read either.
        if (onHexCallback == null) {
            return;
        }
        // onHex always comes before onLocationData or onSatelliteData for the same frame.
        onHexCallback.onHex(data);
        if (data[2] == CmdConstants.LOCATION_DATA_CLASS && data[3] == CmdConstants.LOCATION_DATA_ID) {
            // Shorter location payloads give only onHex; longer ones are read from their first 14
            // bytes.
            if (data.length - HEADER_LENGTH - CHECKSUM_LENGTH >= LOCATION_PAYLOAD_LENGTH) {
                ByteBuffer payload = ByteBuffer.wrap(data, HEADER_LENGTH, LOCATION_PAYLOAD_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
                locationStatus.setStatus(payload.get() & 0xFF);
                locationStatus.setSatelliteSum(payload.get() & 0xFF);
                locationStatus.setDelay(payload.getFloat());
                locationStatus.setSpeed(payload.getDouble());
                onHexCallback.onLocationData(locationStatus);
            }
        } else if (data[2] == CmdConstants.SATELLITE_DATA_CLASS && data[3] == CmdConstants.SATELLITE_DATA_ID) {
            int payloadLength = data.length - HEADER_LENGTH - CHECKSUM_LENGTH;
            if (payloadLength >= 2) {
                byte type = data[HEADER_LENGTH];
                // The count is capped by the bytes present, e.g. a 6-byte payload claiming 5
                // satellites yields 2.
                int count = Math.min(data[HEADER_LENGTH + 1] & 0xFF, (payloadLength - 2) / 2);
                ArrayList<SatelliteData> satellites = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    int offset = HEADER_LENGTH + 2 + i * 2;
                    satellites.add(new SatelliteData(data[offset] & 0xFF, data[offset + 1] & 0xFF));
                }
                onHexCallback.onSatelliteData(satellites, type);
            }
        }
    }

    private void reset() {
        // frame keeps its size; old bytes are overwritten before they are read again.
        position = 0;
        frameLength = 0;
    }

    public interface OnHexCallback {
        /**
         * @param data 完整的一帧，从帧头到校验
         */
        void onHex(byte[] data);

        /**
         * The same LocationStatus is filled again by every location frame.
         */
        void onLocationData(LocationStatus locationStatus);

        void onSatelliteData(ArrayList<SatelliteData> satellites, byte type);
    }
}
