package com.valledor.protocol.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.valledor.connect.data.CmdConstants;
import com.valledor.connect.uart.AppendHexCmd;
import com.valledor.connect.uart.UartConnection;
import com.valledor.data.bean.LocationStatus;
import com.valledor.data.utils.AppedHex;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.data.PositionPlateVersion;
import com.valledor.util.ChecksumUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Feeds the plate's serial bytes to ParseDataManager the way the UART listener does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseDataManagerTest {

    private final List<String> ascii = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private final List<LocationStatus> locations = new ArrayList<>();
    private UartConnection.SerialPortListener plate;

    @Before
    public void setUp() throws Exception {
        ParseDataManager manager = ParseDataManager.getInstance();
        manager.init();
        manager.addParseDataCallback(ParseDataManagerTest.class, new ParseDataManager.ParseDataCallbackImpl() {
            @Override
            public void onAscii(String data) {
                ascii.add(data);
            }

            @Override
            public void onComplete(ParseDataBean parseDataBean, String tag) {
                tags.add(tag);
            }

            @Override
            public void onHex(byte[] data) {
                frames.add(data);
            }

            @Override
            public void onLocationData(LocationStatus locationStatus) {
                locations.add(locationStatus);
            }
        });
        Field field = ParseDataManager.class.getDeclaredField("positionListener");
        field.setAccessible(true);
        plate = (UartConnection.SerialPortListener) field.get(manager);
    }

    private void receive(byte[] data) {
        plate.onNotifyData("/dev/ttyS3", data);
    }

    private void receive(String text) {
        receive(text.getBytes(StandardCharsets.US_ASCII));
    }

    @Test
    public void versionProtocolAndUidRepliesFillThePlateInfo() {
        String version = ChecksumUtils.addChecksum("$VALLEDOR,VERSION,AS210,SN20230001,V2.1.0,UB482,RADIO1,OPEN,V1.0.3,APP1");
        // noise before the sentence, and the sentence split over two reads
        receive("\u0007\r\n" + version.substring(0, 20));
        receive(version.substring(20));
        receive(ChecksumUtils.addChecksum("$VALLEDOR,PROTOCOL,1,2.0"));
        receive(ChecksumUtils.addChecksum("$VALLEDOR,UID,8A3F00C2"));

        PositionPlateVersion plateVersion = ParseDataBean.getInstance().getPositionPlateVersion();
        assertEquals("SN20230001", plateVersion.getDeviceSerialNumber());
        assertEquals("V2.1.0", plateVersion.getSoftwareVersion());
        assertEquals(-1, plateVersion.getActivationTime());
        assertEquals("V1.0.3", plateVersion.getExternalDriverSoftwareVersion());
        assertEquals("APP1", plateVersion.getPartition());
        assertEquals(1, ParseDataBean.getInstance().getProtocol().getSystem());
        assertEquals("2.0", ParseDataBean.getInstance().getProtocol().getVersion());
        assertEquals("8A3F00C2", plateVersion.getUid());
        assertEquals(List.of("$VALLEDOR$$VERSION", "$VALLEDOR$$PROTOCOL", "$VALLEDOR$$UID"), tags);
        assertEquals(version.trim(), ascii.get(0));
    }

    @Test
    public void sentenceWithBadChecksumIsDropped() {
        receive(ChecksumUtils.addChecksum("$VALLEDOR,UID,11111111"));
        receive("$VALLEDOR,UID,22222222*00\r\n");

        assertEquals("11111111", ParseDataBean.getInstance().getPositionPlateVersion().getUid());
        assertEquals(1, ascii.size());

        // a sentence without '*' has no checksum to pass
        assertFalse(ChecksumUtils.checksum("$VALLEDOR,UID,33333333"));
        // the app's own set-baud-rate command, whose XOR (0x0c) is below 0x10, passes with two digits
        receive(ChecksumUtils.add_valledor_checksum("$VALLEDOR,BAUDRATE,1,460800"));
        assertEquals(2, ascii.size());
        assertEquals("$VALLEDOR,BAUDRATE,1,460800*0c", ascii.get(1));
    }

    @Test
    public void driverVersionWithoutCompileDateStoresItsActivationTime() {
        receive(ChecksumUtils.addChecksum("$ICEPD,VERSION,12PW-300,D0C0FFEE,1.2.0,1700000000"));

        assertEquals(1700000000000L, ParseDataBean.getInstance().getDriverInfo().getDriverActivationTime());
        assertEquals(List.of("$ICEPD$$VERSION"), tags);
    }

    @Test
    public void framesAreCutFromTheStreamAndBadOnesDropped() {
        AppedHex.byteBuffer = AppedHex.initByteBuffer((byte) 0x07);
        AppedHex.appedHeader((byte) 0x55, (byte) 0x05);
        AppedHex.appedData((byte) 0x07);
        AppedHex.appedFoot();
        byte[] bootReply = AppedHex.byteBuffer.array();
        byte[] broken = bootReply.clone();
        broken[broken.length - 1]++;

        ByteBuffer location = AppendHexCmd.initByteBuffer((byte) 4, (byte) 17, 1.5f, 2.25d);
        AppendHexCmd.appendHeader(location, CmdConstants.UPLOAD_UBX_HEAD_1, CmdConstants.UPLOAD_UBX_HEAD_2,
                CmdConstants.LOCATION_DATA_CLASS, CmdConstants.LOCATION_DATA_ID);
        AppendHexCmd.appendData(location, (byte) 4, (byte) 17, 1.5f, 2.25d);
        AppendHexCmd.appendFoot(location);

        receive(broken);
        receive(new byte[]{bootReply[0], bootReply[1], bootReply[2]});
        receive(Arrays.copyOfRange(bootReply, 3, bootReply.length));
        receive(ChecksumUtils.addChecksum("$ICEPD,OK"));
        receive(location.array());

        assertEquals(2, frames.size());
        assertArrayEquals(bootReply, frames.get(0));
        assertArrayEquals(location.array(), frames.get(1));
        assertEquals(List.of("$ICEPD$$OK"), tags);
        LocationStatus status = locations.get(0);
        assertEquals(4, status.getStatus());
        assertEquals(17, status.getSatelliteSum());
        assertEquals(1.5f, status.getDelay(), 0f);
        assertEquals(2.25d, status.getSpeed(), 0d);
    }
}
