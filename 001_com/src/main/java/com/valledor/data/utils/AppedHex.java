/*
 * Builds a little-endian binary frame in one shared static ByteBuffer: two fixed sync bytes, a
 * class byte, an id byte, a 2-byte payload length, the payload, then two checksum bytes. Callers
 * must call initByteBuffer, which also records the payload length, and assign its result to
 * byteBuffer. They then call appedHeader, appedData with the same arguments, and appedFoot, in
 * that order, because each step relies on the writePosition and dataLenght left by the one before.
 * All state is static, so one frame must be finished before the next one starts.
 */
package com.valledor.data.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AppedHex {
    private static int checksumA;
    private static int checksumB;
    private static short dataLenght;
    /**
     * 8 = 2 sync bytes + class + id + 2-byte length + 2 checksum bytes.
     */
    private static int headerSize = 8;
    private static int writePosition;
    public static ByteBuffer byteBuffer;
    public static byte clazz;
    public static byte id;

    public static ByteBuffer initByteBuffer(Object... data){
        // Example: one Short and one Byte give 3 payload bytes, so the buffer is 8 + 3 = 11 bytes.
        // The header fills indices 0-3, the length 4-5, the payload 6-8 and the checksum 9-10.
        return ByteBuffer.allocate(headerSize + getLength(data)).order(ByteOrder.LITTLE_ENDIAN);
    }

    public static void appedHeader(byte clazz, byte id){
        writePosition =0;
        checksumA =0;
        checksumB =0;
        byteBuffer.put(writePosition++,(byte)0xB5);
        byteBuffer.put(writePosition++,(byte)0x62);
        AppedHex.clazz =clazz;
        AppedHex.id =id;
        byteBuffer.put(writePosition++,clazz);
        byteBuffer.put(writePosition++,id);
    }

    public static void appedData(Object... data){
        // Every write uses an absolute index, so the buffer's own position never moves and
        // writePosition alone tracks the offset.
        byteBuffer.putShort(writePosition , dataLenght);
        writePosition+=2;
        for (Object object : data) {
            if (object instanceof Byte) {
                byteBuffer.put(writePosition,(Byte) object);
                writePosition++;
            } else if (object instanceof Short) {
                byteBuffer.putShort(writePosition,(Short) object);
                writePosition+=2;
            } else if (object instanceof Integer) {
                byteBuffer.putInt(writePosition,(Integer) object);
                writePosition+=4;
            } else if (object instanceof Float) {
                byteBuffer.putFloat(writePosition,(Float) object);
                writePosition+=4;
            } else if (object instanceof Double) {
                byteBuffer.putDouble(writePosition,(Double) object);
                writePosition+=8;
            } else if (object instanceof Long) {
                byteBuffer.putLong(writePosition,(Long) object);
                writePosition+=8;
            } else if (object instanceof byte[] ) {
                for (byte b : (byte[]) object) {
                    byteBuffer.put(writePosition++,b);
                }
            }
        }
    }

    public static void appedFoot(){
        // Two running sums, each kept to 8 bits, cover the class byte through the last payload
        // byte (index 2 onward) and form a Fletcher-style checksum. The sync bytes are left out.
        for (int i = 2; i < writePosition; i++) {
            byte b = byteBuffer.get(i);
            checksumA+=(b&0xff);
            checksumA=checksumA&0xff;
            checksumB+=checksumA;
            checksumB=checksumB&0xff;
        }
        byteBuffer.put(writePosition++,(byte) checksumA);
        byteBuffer.put(writePosition++,(byte) checksumB);
    }

    public static  int getLength(Object... data){
        int count = 0;
        for (Object object : data) {
            // Types not listed here are skipped, just as in appedData, so the counted length
            // matches the bytes that are actually written.
            if (object instanceof Byte) {
                count +=1;
            } else if (object instanceof Short) {
                count +=2;
            } else if (object instanceof Integer|| object instanceof Float) {
                count +=4;
            } else if (object instanceof Double || object instanceof Long) {
                count +=8;
            } else if (object instanceof byte[] ) {
                count +=((byte[]) object).length;
            }
        }
        dataLenght = (short) count;
        return count;
    }

}
