/*
 * Exercises the firmware upgrade screen and FirmwareUpgradePresenter. The first test flashes a
 * package from the expanded firmware group, with every progress call naming the item's position.
 * It then returns the result to the main screen, which shows the plate's new version. The second
 * test unpacks a zip of per-partition packages and reads the presenter's private image map to
 * check that each partition keeps its own image. open is shared with the other firmware tests for
 * reaching the screen.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valledor.market.R;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.util.Consts;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class FirmwareUpgradeTest {

    @Test
    public void plateFirmwareIsFlashedAndTheListShowsTheVersionThePlateReportsAfterItsReboot() throws Exception {
        Host.prepare();
        Activity main = Host.launchWithList();
        Files.createDirectories(Path.of(Consts.DOWNLOAD_FILE_PATH));
        Files.copy(UpgradeServer.get().files().resolve("2-Firmware/AS210BD1_V2.1.0.zip"), Path.of(Consts.DOWNLOAD_FILE_PATH, "AS210BD1_V2.1.0.zip"));
        FirmwareUpgradeActivity upgrade = open(main, "AS210BD1_V2.1.0.zip");
        TextView install = upgrade.findViewById(R.id.bt_install);
        // The install button is enabled only after the package has been checked, so waiting here
        // avoids clicking too early.
        assertTrue(Host.until(install::isEnabled, 5000));
        List<Integer> positions = new CopyOnWriteArrayList<>();
        // Registered after the screen has opened, so only progress from the flash itself is
        // collected.
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
            @Override
            public void onUpgradeProgress(int progress, int position) {
                positions.add(position);
            }
        });

        install.performClick();
        assertTrue(Host.until(() -> install.getText().toString().equals("Upgrade complete"), 30000));
        // every progress call names the item's position
        assertFalse(positions.isEmpty());
        // Comparing against n copies of upgradePosition requires every progress call to name the
        // same position as the screen's item.
        assertEquals(Collections.nCopies(positions.size(), upgrade.upgradePosition), positions);

        // A tap on the button after "Upgrade complete" finishes the screen with
        // FIRMWARE_UPGRADE_RESULT.
        install.performClick();
        ShadowActivity shadow = shadowOf(upgrade);
        assertTrue(upgrade.isFinishing());
        assertEquals(FirmwareUpgradeActivity.FIRMWARE_UPGRADE_RESULT, shadow.getResultCode());
        // The result is handed to the main screen by hand, because it is not delivered by itself
        // here.
        shadowOf(main).receiveResult(upgrade.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        // Gives the list 1500 ms to refresh with the version the plate reports after rebooting.
        Host.loop(1500);
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("Current version: 2.1.0"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void partitionPackagesInOneZipKeepTheirOwnImages() throws Exception {
        Path firmware = UpgradeServer.get().files().resolve("2-Firmware");
        Files.createDirectories(Path.of(Consts.DOWNLOAD_FILE_PATH));
        // Each entry is a whole package zip named after its partition, fw-APP1 and fw-APP2, so the
        // outer zip holds two nested packages.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(Path.of(Consts.DOWNLOAD_FILE_PATH, "SPRAY-CONTROLLER_V1.0.0.zip")))) {
            zip.putNextEntry(new ZipEntry("fw-APP1.zip"));
            zip.write(Files.readAllBytes(firmware.resolve("12PW-300_V1.3.0.zip")));
            zip.putNextEntry(new ZipEntry("fw-APP2.zip"));
            zip.write(Files.readAllBytes(firmware.resolve("AS210BD1_V2.1.0.zip")));
        }
        FirmwareUpgradePresenter presenter = FirmwareUpgradePresenter.getInstance();
        List<Integer> checked = new CopyOnWriteArrayList<>();
        presenter.addUpgradeCallback(new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
            @Override
            public void onCheckFirmwareZipSuccess(int position) {
                checked.add(position);
            }
        });
        // Position 0 names the list item that the callbacks will report.
        presenter.start(RuntimeEnvironment.getApplication(), "SPRAY-CONTROLLER", "SPRAY-CONTROLLER_V1.0.0.zip", 0, false);
        assertTrue(Host.until(() -> !checked.isEmpty(), 5000));

        // the images that the upgrade would send for each partition (no other way to see them)
        Field field = FirmwareUpgradePresenter.class.getDeclaredField("romBinFiles");
        field.setAccessible(true);
        Map<String, File> images = (Map<String, File>) field.get(presenter);
        // ISO-8859-1 decodes any byte sequence without error, so ASCII markers such as
        // VERSION=1.3.0 can be searched for inside binary images.
        assertTrue(images.toString(), Files.readString(images.get("APP1").toPath(), StandardCharsets.ISO_8859_1).contains("VERSION=1.3.0"));
        assertTrue(images.toString(), Files.readString(images.get("APP2").toPath(), StandardCharsets.ISO_8859_1).contains("VERSION=2.1.0"));
    }

    /**
     * Taps the item's button in the expanded firmware group (its package already downloaded) and
     * creates the screen that the list starts for its result.
     */
    static FirmwareUpgradeActivity open(Activity main, String name) throws Exception {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A count of two means the firmware group is collapsed. Tapping position 1 expands it, and
        // the 300 ms loop lets the new rows be laid out.
        if (list.getAdapter().getItemCount() == 2) {
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Host.loop(300);
        }
        // Rows 0 and 1 are skipped, so only the package rows below the firmware group are
        // searched.
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            // Matches on the text before the first underscore: "AS210BD1_V2.1.0.zip" matches rows
            // showing "AS210BD1". A name without an underscore makes substring throw.
            item.findViewsWithText(found, name.substring(0, name.indexOf('_')), View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                item.findViewById(R.id.bt_upgrade).performClick();
            }
        }
        // If no row matched, no activity was started, and using the result here fails.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FirmwareUpgradeActivity.class, intent).setup().get();
    }
}
