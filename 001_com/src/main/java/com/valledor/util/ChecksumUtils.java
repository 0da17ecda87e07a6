/*
 * Computes and checks integrity codes for text frames, binary packets and files. A text frame
 * carries, in hex after a '*', the XOR of its characters after the first. Binary packets and files
 * use two running sums, each kept to one byte. The CRC-16 and 8-bit sum helpers work on byte
 * ranges where from is inclusive and to is exclusive. All methods are static and share no state.
 */
package com.valledor.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ChecksumUtils {

    public static boolean checksum( String sourceData ) {
        //检查帧有效性
        int checksumSourceCharEnd = sourceData.indexOf( "*" );
        // A '*' at index 0, or none at all (-1), is rejected here.
        if ( checksumSourceCharEnd <= 0 ) {
            return false; // 没有校验码，舍弃
        }

        // 检查校验码
        int checksumResult = 0;
        // Index 0 is left out. Example: in "$AB*03" the '*' is at index 3, so the XOR covers
        // indices 1 and 2, 0x41 ^ 0x42 = 0x03, which equals the parsed "03", and the frame passes.
        for ( int i = 1; i < checksumSourceCharEnd; i++ ) {
            int currentDataByte = sourceData.charAt( i );
            checksumResult ^= currentDataByte;
        }
        int checksumGet = 0;
        try {
            // Everything after '*' must be hex, surrounding whitespace aside. A frame whose
            // checksum cannot be parsed is rejected.
            checksumGet = Integer.parseInt( sourceData.substring( checksumSourceCharEnd + 1 ).trim(), 16 );
        } catch ( NumberFormatException e ) {
            e.printStackTrace();
            return false;
        }

        if ( checksumGet != checksumResult ) {
            return false;
        }

        return true;
    }

    public static boolean checksum( ByteBuffer source, int sourceLength ) {

        int crcCheckResult1 = 0;
        int crcCheckResult2 = 0;
        // '+' binds tighter than '&', so each step is (sum + byte) & 0xFF, and the second sum adds
        // the first after every byte. Bytes 0 and 1 and the last two stay out of the sums, and the
        // last two must hold the first and the second sum. Example: data bytes 0x01, 0x02 give
        // sums 3 and 4. Absolute get leaves the buffer position unchanged.
        for ( int i = 2; i < sourceLength - 2; i ++ ) {
            crcCheckResult1 = crcCheckResult1 + ( source.get( i ) & 0xFF ) & 0xFF;
            crcCheckResult2 = crcCheckResult2 + crcCheckResult1 & 0xFF;
        }
        if ( crcCheckResult1 != ( source.get( sourceLength - 2 ) & 0xFF ) ) {
            return false;
        }
        if ( crcCheckResult2 != ( source.get( sourceLength - 1 ) & 0xFF ) ) {
            return false;
        }

        return true;
    }


    public static String addChecksum(String source) {
        byte[] crcData = source.getBytes();
        int crcResult = 0;
        for ( int i = 1; i < crcData.length; i++ ) {
            crcResult ^= crcData[i];
        }

        // The XOR covers every byte after index 0 in the platform default encoding, and the hex is
        // uppercase and unpadded, so a result of 0x0A is written "*A\r\n".
        return source + '*' + Integer.toHexString( crcResult ).toUpperCase() + "\r\n";
    }


    public static byte[] calcChecksum(File fin) {
        int a = 0, b = 0;
        // On an IOException the sums of the bytes read so far are returned, or {0, 0} if the file
        // could not be opened; try-with-resources closes the stream either way.
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(fin))) {
            int c;
            while ((c = in.read()) != -1) {
                a = (a + (c&0xFF))&0xFF;
                b = (a + b)&0xFF;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new byte[]{(byte)a,(byte)b};
    }

    public static int crc16_ccitt_xmodem(byte[] bytes) {
        return crc16_ccitt_xmodem(bytes, 0, bytes.length);
    }

    public static int crc16_ccitt_xmodem(byte[] bytes, int from, int to) {
        int crc = 0;
        // Bits go in most significant first, with polynomial 0x1021 and start value 0. Example:
        // for the single byte 0x01, crc stays 0 for seven bits; the last bit is 1, so after the
        // shift crc ^= 0x1021 and the result is 0x1021.
        for (int i = from; i < to; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((b >> (7-j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= 0x1021;
            }
        }
        // crc grows past 16 bits as it shifts, but only bit 15 is read at each step, so masking
        // once at the end is enough.
        crc &= 0xffff;
        return crc;
    }

    public static short crc16_ccitt_xmodem_short(byte[] bytes, int from, int to) {

        // The cast keeps the low 16 bits, so results of 0x8000 and above come out negative.
        return (short)crc16_ccitt_xmodem(bytes, from, to);
    }

    public static short crc16_ccitt_xmodem_short(byte[] bytes) {
        return crc16_ccitt_xmodem_short(bytes, 0, bytes.length);
    }

    public static byte checksum_add8(byte[] bytes) {
        return checksum_add8(bytes, 0, bytes.length);
    }

    public static byte checksum_add8(byte[] bytes, int from, int to) {
        byte sum = 0;
        for (int i = from; i < to; i++) {
            // The byte sum wraps modulo 256, e.g. 0x80 + 0x80 gives 0.
            sum += bytes[i];
        }
        return sum;
    }

    /**
     * Loops to the string length while indexing bytes, so the input must be one byte per char.
     * Output is lowercase and zero-padded: 0x0A gives "*0a". A negative byte prints as two hex
     * digits.
     */
    public static String add_valledor_checksum(String base64) {
        byte[] crcData = base64.getBytes();
        byte crcResult = 0;
        for ( int i = 1; i < base64.length(); i++ ) {
            crcResult ^= crcData[i];
        }
        return String.format( "%s*%02x\r\n", base64, crcResult );
    }

}
