/*
 * Opens the RTK board upgrade screen the way a user would and checks that the package is
 * downloaded and installed. next builds whichever activity the last click started, and open walks
 * from the main screen through the terminal screen. The board must finish running its firmware.
 * The loader and firmware bytes it received must equal the downloaded files, padded to whole
 * 1024-byte blocks.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import com.valledor.market.R;
import com.valledor.protocol.data.ParseDataBean;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.device.RtkBoard;
import stubs.device.Terminal;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class RtkBoardUpgradeTest {

    /**
     * The activity that the last click started, created and shown.
     */
    static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is resolved from the intent's component, so the started intent must be
        // explicit.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * From the main screen's terminal icon to the terminal screen's RTK button, once the plate has
     * told its version.
     */
    static Activity open() throws Exception {
        Host.prepare();
        Activity main = Host.launch();
        // Waits up to 10 s for a plate software version, because the RTK screen decides what to
        // allow based on it.
        assertTrue(Host.until(() -> !ParseDataBean.getInstance().getPositionPlateVersion().getSoftwareVersion().isEmpty(), 10000));
        main.findViewById(R.id.iv_differential_source).performClick();
        next().findViewById(R.id.iv_rtk_board_upgrade).performClick();
        Activity rtk = next();
        // Lets the RTK screen finish its first updates before callers read its views.
        Host.loop(300);
        return rtk;
    }

    @Test
    public void downloadsThePackageAndPassesLoaderAndFirmwareToTheBoard() throws Exception {
        // Set before open, so the RTK screen sees this version and enables the download.
        Terminal.get().plate.softwareVersion = "1.9.3.T_227989";
        Activity activity = open();
        Button download = activity.findViewById(R.id.bt_download);
        Button install = activity.findViewById(R.id.bt_install);
        assertTrue(download.isEnabled());
        download.performClick();
        assertTrue(Host.until(install::isEnabled, 20000));
        // the board's line splits the first baud-rate reply, and the board NAKs a good block of each
        // image once (RtkBoard)
        install.performClick();
        RtkBoard board = Terminal.get().driver.board;
        // Up to 90 s, since both images are sent block by block and the board rejects one block of
        // each once.
        assertTrue(Host.until(() -> Host.texts(activity).contains("Upgrade complete"), 90000));
        assertTrue(board.firmwareRunning);
        Path dir = Path.of(Environment.getExternalStorageDirectory().getPath(), "ice", "ub482");
        // The board must have received the downloaded loader and firmware files in that order of
        // roles.
        assertPassed(Files.readAllBytes(dir.resolve("loader-460800.pkg")), board.bootloader);
        assertPassed(Files.readAllBytes(dir.resolve("UB482_R3.00GSP21877_RTK21841_BB18156_Loader2204_undulation_enc.pkg")), board.firmware);
    }

    /**
     * The file in whole 1024-byte blocks, the last one padded.
     */
    static void assertPassed(byte[] file, ByteArrayOutputStream passed) {
        byte[] bytes = passed.toByteArray();
        // Length is rounded up to whole blocks: a 2500-byte file gives (2500 + 1023) / 1024 = 3
        // blocks, or 3072 bytes.
        assertEquals((file.length + 1023) / 1024 * 1024, bytes.length);
        // Only the file's own length is compared, so the padding bytes may hold any value.
        assertArrayEquals(file, Arrays.copyOf(bytes, file.length));
    }
}
