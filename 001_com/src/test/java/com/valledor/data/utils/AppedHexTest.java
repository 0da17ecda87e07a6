/*
 * Builds one frame through AppedHex's static buffer and checks every byte. The calls must come in
 * order: init, header, data, foot.
 */
package com.valledor.data.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AppedHexTest {

    @Test
    public void frameCarriesSyncClassIdLengthPayloadAndFletcherChecksum() {
        // array() returns the whole backing array, so the 11-byte expectation also fixes the
        // buffer's capacity exactly.
        AppedHex.byteBuffer = AppedHex.initByteBuffer((byte) 1, (short) 0x0302);
        AppedHex.appedHeader((byte) 0x10, (byte) 0x20);
        AppedHex.appedData((byte) 1, (short) 0x0302);
        AppedHex.appedFoot();
        // checksum over 10 20 03 00 01 02 03: A = 0x39, B = (0x10+0x30+0x33+0x33+0x34+0x36+0x39) & 0xff
        assertArrayEquals(new byte[]{(byte) 0xB5, 0x62, 0x10, 0x20, 3, 0, 1, 2, 3, 0x39, 0x49},
                AppedHex.byteBuffer.array());
    }
}
