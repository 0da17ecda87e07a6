/*
 * Runs a group upgrade using the stubbed server's Terminal group, which holds Setting, the plate
 * firmware and the market itself. The helpers here are also used by the failure test.
 * launchWithTerminalGroup moves three served files into a new group folder before the launch, and
 * record logs install and firmware callbacks as text events. upgradeAll taps the group's button
 * twice, and rows reads the detail dialog. The main test expects Setting, then the firmware, then
 * the market, with the plate reporting 2.1.0 and the market package replaced.
 */
package com.valledor.market.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valledor.data.bean.UpgradeGroup;
import com.valledor.market.R;
import com.valledor.market.adapter.UpgradeListAdapter;
import com.valledor.market.dialog.OneClickUpgradeDetailDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;
import stubs.HostRunner;
import stubs.device.Terminal;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class OneClickUpgradeTest {

    @Test
    public void settingThenThePlateFirmwareThenTheMarketItself() throws Exception {
        Activity activity = launchWithTerminalGroup();
        // a detail dialog closed before it showed a group
        new OneClickUpgradeDetailDialog(activity).dismiss();
        List<String> events = record();
        Dialog dialog = upgradeAll(activity);
        // closed and opened again, the dialog still follows the upgrade
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Position 2 is the Terminal group, the third served group, since no group is open.
        UpgradeGroup group = (UpgradeGroup) ((UpgradeListAdapter) list.getAdapter()).getItem(2);
        // Confirm closes the dialog, and show(group) reopens it on the same group while the
        // upgrade runs.
        dialog.findViewById(R.id.tv_confirm).performClick();
        ((OneClickUpgradeDetailDialog) dialog).show(group);

        assertTrue(events.toString(), Host.until(() -> events.contains("start com.valledor.market"), 60000));
        // The order is exact: the firmware starts only after Setting succeeds, and the market
        // starts last.
        assertEquals(List.of("start com.valledor.setting", "ok com.valledor.setting", "start AS210BD1", "ok AS210BD1",
                "start com.valledor.market"), events);
        assertEquals("2.1.0", Terminal.get().plate.softwareVersion);
        Host.loop(300);
        // Finished rows have an empty detail, while the market's row still says Installing….
        assertEquals(List.of("AS210BD1:", "Market:Installing…", "Setting:"), rows(dialog));

        // the market replaced its own package, last
        PackageManager pm = activity.getPackageManager();
        // The market's versionName turning to 1.1.0 shows that its package was replaced.
        assertTrue(Host.until(() -> "1.1.0".equals(versionName(pm)), 10000));
    }

    /**
     * The server's group "Terminal": the Setting app, the plate's firmware and the market app.
     */
    static Activity launchWithTerminalGroup() throws Exception {
        // The files are moved, not copied, so Setting, the market and the firmware zip leave
        // groups 1 and 2 and appear only in group 3.
        Host.prepare();
        Path files = UpgradeServer.get().files();
        Path group = Files.createDirectories(files.resolve("3-Terminal"));
        for (String item : List.of("1-Applications/com.valledor.setting.apk", "1-Applications/com.valledor.market.apk", "2-Firmware/AS210BD1_V2.1.0.zip")) {
            Files.move(files.resolve(item), group.resolve(Path.of(item).getFileName()));
        }
        Activity activity = Host.launchWithList();
        return activity;
    }

    static List<String> record() {
        // A copy-on-write list lets the test read the events while listeners keep adding to it.
        List<String> events = new CopyOnWriteArrayList<>();
        UpgradePresenter presenter = UpgradePresenter.getInstance();
        presenter.addInstallListener(new InstallManager.InstallListener() {
            @Override
            public void onStart(int position) {
                // The position indexes the presenter's upgrade infos, and for firmware the package
                // id is the firmware's name, such as AS210BD1.
                events.add("start " + presenter.getUpgradeInfoAt(position).getPackageId());
            }

            @Override
            public void onSuccess(int position) {
                events.add("ok " + presenter.getUpgradeInfoAt(position).getPackageId());
            }

            @Override
            public void onFailure(int position) {
                events.add("failed " + presenter.getUpgradeInfoAt(position).getPackageId());
            }
        });
        // No firmware failure callback is overridden, so every failed entry comes from the install
        // listener.
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
            @Override
            public void onCheckFirmwareZipStart(int position) {
                events.add("start " + presenter.getUpgradeInfoAt(position).getPackageId());
            }

            @Override
            public void onUpgradeSuccess(int position) {
                events.add("ok " + presenter.getUpgradeInfoAt(position).getPackageId());
            }
        });
        return events;
    }

    /**
     * Taps the group's "Upgrade all", then again: the group installing, its detail dialog opens.
     */
    static Dialog upgradeAll(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_upgrade).performClick();
        // Looping lets the row be bound to the installing state before the second tap, which opens
        // the dialog.
        Host.loop(300);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.bt_upgrade).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's rows as "title:detail".
     */
    static List<String> rows(Dialog dialog) {
        RecyclerView rows = dialog.findViewById(R.id.rv_one_click_upgrade_detail);
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows that are not laid out are left out.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText() + ":"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_detail)).getText());
        }
        return texts;
    }

    /**
     * Returns null while the package is not installed, so the wait keeps polling instead of
     * failing.
     */
    private static String versionName(PackageManager pm) {
        try {
            return pm.getPackageInfo("com.valledor.market", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
