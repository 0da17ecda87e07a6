/*
 * Drives the upgrade list screen against the stubbed upgrade server and checks the parameters of
 * the second request. It then checks the two served groups and the rows of the first group once it
 * is opened. It also checks that a reused row is bound again correctly and that a prompt built
 * without listeners stays open. Last, it installs a rebuilt release-candidate AutoDrive package
 * and relaunches, so the reported current version changes. Every step except the last uses one
 * activity.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.market.adapter.UpgradeListAdapter;
import com.valledor.uiwidgets.DefaultTitleDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class UpgradeListTest {

    @Test
    public void listShowsServedGroupsWithInstalledVersionsAndReloadsWithThePlateSerial() throws Exception {
        Host.prepare();
        Activity activity = Host.launchWithList();
        // Index 1 is the second recorded request, the one sent again once the plate answers; it
        // must carry the plate's serial and id.
        Map<String, String> reload = UpgradeServer.get().requests().get(1);
        assertEquals("SN2026120001", reload.get("sn"));
        assertEquals("0A1B2C3D4E5F", reload.get("uid"));
        // The channel parameter is a JSON object that maps each installed package to its channel.
        assertEquals("{\"com.valledor.autodrive\":\"standard\",\"com.valledor.setting\":\"standard\"}", reload.get("channel"));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The two served groups give two rows; clicking row 0 makes that group's items appear
        // among the screen's texts.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.loop(300);
        List<String> texts = Host.texts(activity);
        // The current version joins versionName and versionCode with a dash, so 1.4.25 and 1425
        // give 1.4.25-1425; the new version puts the code in brackets, as in 1.5.0 (1500).
        assertTrue(texts.toString(), texts.containsAll(List.of("Applications", "3 components to upgrade", "Firmware",
                "AutoDrive", "Current version: 1.4.25-1425", "New version: 1.5.0 (1500)", "Channel: standard",
                "Setting", "Current version: 1.0.0-100", "New version: 2.1.0 (210)")));

        // a row's holder that showed a started download, bound again to an idle app, shows it idle
        UpgradeListAdapter adapter = (UpgradeListAdapter) list.getAdapter();
        // The same holder is bound first with the item upgrading in state 1, then idle in state 0
        // at another position, so anything left from the first binding must be reset.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(1);
        UpgradeInfo started = (UpgradeInfo) adapter.getItem(1);
        started.setUpgrading(true);
        started.setUpgradeState(1);
        adapter.onBindViewHolder(holder, 1);
        started.setUpgrading(false);
        started.setUpgradeState(0);
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.pb_waiting).getVisibility());
        assertTrue(holder.itemView.findViewById(R.id.bt_upgrade).isClickable());

        // a prompt built without listeners ignores taps on its buttons
        DefaultTitleDialog prompt = DefaultTitleDialog.builder().content("Prompt").build(activity);
        prompt.show();
        prompt.findViewById(R.id.tv_confirm).performClick();
        prompt.findViewById(R.id.tv_cancel).performClick();
        assertTrue(prompt.isShowing());
        prompt.dismiss();

        // AutoDrive's release candidate of the served version installed, the market opened again
        Path manifest = Files.createDirectories(Host.DIR.resolve("autodrive-rc")).resolve("AndroidManifest.xml");
        Files.writeString(manifest, Files.readString(Path.of("stubs/data/device/apps/com.valledor.autodrive/AndroidManifest.xml"))
                .replace("\"1425\"", "\"1490\"").replace("\"1.4.25\"", "\"1.5.0-rc1\""));
        String apk = manifest.resolveSibling("autodrive.apk").toString();
        UpgradeServer.aapt("package", "-f", "-M", manifest.toString(), "-I", UpgradeServer.FRAMEWORK, "-F", apk);
        Host.install(apk);
        // The count is taken before the relaunch so the wait below looks for exactly two new
        // requests.
        int requests = UpgradeServer.get().requests().size();
        Activity again = Host.launch();
        // loaded, and again once the plate answers
        assertTrue(Host.until(() -> UpgradeServer.get().requests().size() == requests + 2, 10000));
        // Extra looping lets the second response reach the list before row 0 is clicked.
        Host.loop(1500);
        RecyclerView listAgain = again.findViewById(R.id.recycler_view);
        listAgain.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.loop(300);
        // Version 1.5.0-rc1 with code 1490 shows as 1.5.0-rc1-1490, still below the served code
        // 1500, so the new version is still offered.
        assertTrue(Host.texts(again).toString(), Host.texts(again).containsAll(List.of("Current version: 1.5.0-rc1-1490", "New version: 1.5.0 (1500)")));
    }
}
