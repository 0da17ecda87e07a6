/*
 * Builds little-endian binary frames laid out as two start bytes, class, id, a two-byte payload
 * length, the payload, then two checksum bytes. Calls must run in the order initByteBuffer (or
 * getLength), appendHeader, appendData, appendFoot. Each step passes values to the next through
 * static fields: getLength leaves the length, and appendHeader resets the write offset and the
 * checksums. Because that state is shared, only one frame can be built at a time.
 */
package com.valledor.connect.uart;

import static com.valledor.connect.data.CmdConstants.HEAD_1;
import static com.valledor.connect.data.CmdConstants.HEAD_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * CMD Helper for add Hex
 */
public class AppendHexCmd {

    private static int writeOffset;
    private static int checksumA;
    private static int checksumB;
    private static short dataLenght;
    /**
     * Publicly readable class and id of the last header written.
     */
    public static byte clazz;
    public static byte id;
    /**
     * Two start bytes, class, id, two length bytes and two checksum bytes make 8 bytes around the
     * payload.
     */
    private static int frameOverhead = 8;

    public static ByteBuffer initByteBuffer(Object... values) {
        return ByteBuffer.allocate(getLength(values) + frameOverhead).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static void appendHeader(ByteBuffer cmd, byte head1, byte head2, byte mainClass, byte subClass) {
        writeOffset = 0;
        checksumA = checksumB = 0;
        cmd.put(writeOffset++, head1);
        cmd.put(writeOffset++, head2);
        clazz = mainClass;
        id = subClass;
        cmd.put(writeOffset++, mainClass);
        cmd.put(writeOffset++, subClass);
    }

    public static void appendHeader(ByteBuffer cmd, byte mainClass, byte subClass) {
        appendHeader(cmd, HEAD_1, HEAD_2, mainClass, subClass);
    }

    public static void appendData(ByteBuffer cmd, Object... contents) {
        // Absolute puts leave the buffer position at 0; dataLenght holds whatever the last
        // getLength call stored.
        cmd.putShort(writeOffset, dataLenght);
        writeOffset += 2;
        // Types that getLength does not count are skipped here too, so the bytes written match the
        // allocation.
        for (Object obj : contents) {
            if (obj instanceof Byte) {
                cmd.put(writeOffset, (byte) obj);
                writeOffset += 1;
            } else if (obj instanceof Short) {
                cmd.putShort(writeOffset, (short) obj);
                writeOffset += 2;
            } else if (obj instanceof Integer) {
                cmd.putInt(writeOffset, (int) obj);
                writeOffset += 4;
            } else if (obj instanceof Float) {
                cmd.putFloat(writeOffset, (float) obj);
                writeOffset += 4;
            } else if (obj instanceof Double) {
                cmd.putDouble(writeOffset, (double) obj);
                writeOffset += 8;
            } else if (obj instanceof Long) {
                cmd.putLong(writeOffset, (long) obj);
                writeOffset += 8;
            } else if (obj instanceof byte[]) {
                byte[] data = (byte[]) obj;
                for (byte v : data) {
                    cmd.put(writeOffset++, v);
                }
            }
        }
    }

    public static void appendFoot(ByteBuffer cmd) {
        // Running sums mod 256 over class, id, length and payload, starting at index 2. Class 1,
        // id 2, length 1 and payload 5 give the bytes 1,2,1,0,5, so A goes 1,3,4,4,9 and B goes
        // 1,4,8,12,21, giving the checksum 0x09 0x15.
        for (int i = 2; i < writeOffset; i++) {
            checksumA += (cmd.get(i) & 255);
            checksumA %= 256;
            checksumB += checksumA;
            checksumB %= 256;
        }
        cmd.put(writeOffset++, (byte) checksumA);
        cmd.put(writeOffset++, (byte) checksumB);
    }

    public static int getLength(Object... values) {
        int length = 0;
        for (Object obj : values) {
            if (obj instanceof Byte) {
                length += 1;
            } else if (obj instanceof Short) {
                length += 2;
            } else if (obj instanceof Integer
                    || obj instanceof Float) {
                length += 4;
            } else if (obj instanceof Double
                    || obj instanceof Long) {
                length += 8;
            } else if (obj instanceof byte[]) {
                byte[] data = (byte[]) obj;
                length += data.length;
            }
        }
        // The short cast keeps the low 16 bits, so a payload longer than 32767 bytes is stored as
        // a negative length.
        dataLenght = (short) length;
        return length;
    }
}
