/*
 * Drives the firmware upgrade screen through its failure paths. First, a package whose rom.bin
 * fails the checksum is deleted and closes the screen. Next, a wrong plate baud rate gives a
 * no-answer message. Then a bootloader that hangs after the header ends the try, and no more
 * packets follow. Last, a transfer error at packet 2 fails one try, and the next try succeeds from
 * the start.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.valledor.market.R;
import com.valledor.util.Consts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.device.Bootloader;
import stubs.device.Terminal;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class FirmwareUpgradeErrorTest {

    @Test
    public void packageWhoseRomFailsItsChecksumIsDeletedAndASilentHungOrFailingPlateEndsItsTry() throws Exception {
        Host.prepare();
        Activity main = Host.launchWithList();
        Path download = Path.of(Consts.DOWNLOAD_FILE_PATH, "AS210BD1_V2.1.0.zip");
        Files.createDirectories(download.getParent());
        // The config.txt is taken from the real package, but rom.bin is 5000 zero bytes, so only
        // the ROM checksum check can fail.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(download))) {
            zip.putNextEntry(new ZipEntry("config.txt"));
            zip.write(Files.readAllBytes(Path.of("stubs/data/server/2-Firmware/AS210BD1_V2.1.0/config.txt")));
            zip.putNextEntry(new ZipEntry("rom.bin"));
            zip.write(new byte[5000]);
        }
        FirmwareUpgradeActivity bad = FirmwareUpgradeTest.open(main, "AS210BD1_V2.1.0.zip");
        TextView install = bad.findViewById(R.id.bt_install);
        assertTrue(Host.until(() -> install.getText().toString().equals("The upgrade package is invalid"), 5000));
        // The invalid package is removed from the download folder once it is detected.
        assertFalse(Files.exists(download));
        install.performClick();
        // After the invalid-package message, a tap on the button closes the screen with
        // FIRMWARE_UPGRADE_RESULT.
        assertEquals(FirmwareUpgradeActivity.FIRMWARE_UPGRADE_RESULT, shadowOf(bad).getResultCode());

        // The earlier file has already been deleted, so copying to the same path does not fail
        // with an existing file.
        Files.copy(UpgradeServer.get().files().resolve("2-Firmware/AS210BD1_V2.1.0.zip"), download);
        FirmwareUpgradeActivity silent = FirmwareUpgradeTest.open(main, "AS210BD1_V2.1.0.zip");
        TextView retry = silent.findViewById(R.id.bt_install);
        assertTrue(Host.until(retry::isEnabled, 5000));
        // The plate now listens at 9600 and never hears the upgrade's requests, which produces the
        // no-answer message within 20 s.
        Terminal.get().plate.baudRate = 9600;
        retry.performClick();
        assertTrue(Host.until(() -> retry.getText().toString().equals("No answer, check the baud rate"), 20000));

        // back at its rate, the plate hangs after the header: the upgrade times out and stops
        // sending the packet
        Terminal.get().plate.baudRate = 460800;
        Bootloader bootloader = Terminal.get().plate.bootloader;
        // The bootloader stays silent for 20 s after the header, which is longer than the upgrade
        // waits.
        bootloader.hangMillis = 20000;
        retry.performClick();
        assertTrue(Host.until(() -> retry.getText().toString().equals("Upgrade failed, try again"), 15000));
        int heard = bootloader.packetsHeard;
        Host.loop(7000);
        // The packet count is unchanged 7 s after the failure, which shows the upgrade stopped
        // sending instead of continuing in the background.
        assertEquals(heard, bootloader.packetsHeard);

        // restarted, it reports a transfer error at packet 2; the next try starts again at packet 1
        assertTrue(Host.until(() -> bootloader.hangMillis == 0, 15000));
        // Makes the bootloader report a transfer error at packet 2 for this one try.
        bootloader.transferErrorAt = 2;
        retry.performClick();
        assertTrue(Host.until(() -> retry.getText().toString().equals("Upgrade failed, try again"), 15000));
        retry.performClick();
        // Passes the button's text as the message, so a failure shows the state the screen ended
        // in.
        assertTrue(retry.getText().toString(), Host.until(() -> retry.getText().toString().equals("Upgrade complete"), 30000));
    }
}
