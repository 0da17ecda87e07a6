/*
 * Checks that the firmware group's upgrade-all button reports an invalid package for its own list
 * item and then still flashes the next package. A callback maps each reported position to a
 * package id through UpgradePresenter. The collected events must come in list order and contain
 * nothing else.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.valledor.market.R;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.util.Consts;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class FirmwareUpgradeOneClickTest {

    @Test
    public void invalidPackageIsReportedForItsOwnItemAndTheNextIsFlashed() throws Exception {
        Host.prepare();
        Activity main = Host.launchWithList();
        Path folder = Files.createDirectories(Path.of(Consts.DOWNLOAD_FILE_PATH));
        // This file's content is not a zip, so its check fails.
        Files.writeString(folder.resolve("12PW-300_V1.3.0.zip"), "not a zip");
        Files.copy(UpgradeServer.get().files().resolve("2-Firmware/AS210BD1_V2.1.0.zip"), folder.resolve("AS210BD1_V2.1.0.zip"));
        // Callbacks may arrive on other threads, so the events list is a copy-on-write list.
        List<String> events = new CopyOnWriteArrayList<>();
        UpgradePresenter items = UpgradePresenter.getInstance();
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
            @Override
            public void onCheckFirmwareZipFailed(int position) {
                // Turns the reported position back into its package id, which shows the failure
                // was tied to the right item.
                events.add("invalid " + items.getUpgradeInfoAt(position).getPackageId());
            }

            @Override
            public void onUpgradeSuccess(int position) {
                events.add("ok " + items.getUpgradeInfoAt(position).getPackageId());
            }
        });

        // the firmware group's "Upgrade all": the driver's package, then the plate's
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Adapter position 1 holds the firmware group's button.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_upgrade).performClick();
        assertTrue(events.toString(), Host.until(() -> events.contains("ok AS210BD1"), 30000));
        // The exact list means the invalid package was never flashed and was reported before the
        // valid one succeeded.
        assertEquals(List.of("invalid 12PW-300", "ok AS210BD1"), events);
    }
}
