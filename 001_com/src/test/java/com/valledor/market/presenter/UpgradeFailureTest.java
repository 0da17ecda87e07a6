/*
 * Checks two failure paths of the upgrade list against the stub upgrade server. Deleting a package
 * file from the server's directory makes its download fail. Overwriting another package with plain
 * text makes its install fail and offers an uninstall-then-reinstall. Both rows are clicked
 * through UpgradeAppTest.clickUpgrade.
 */
package com.valledor.market.presenter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.valledor.market.R;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class UpgradeFailureTest {

    @Test
    public void goneFileFailsTheDownloadAndBrokenApkOffersUninstallAndReinstall() throws Exception {
        Host.prepare();
        Activity activity = Host.launchWithList();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.loop(300);

        // the server answers 404 for AutoDrive's package
        Files.delete(UpgradeServer.get().files().resolve("1-Applications/com.valledor.autodrive.apk"));
        UpgradeAppTest.clickUpgrade(list, "AutoDrive");
        assertTrue(Host.until(() -> Host.texts(activity).contains("Downloading AutoDrive failed"), 10000));
        // Besides the failure message, the screen must also show the Failed status text.
        assertTrue(Host.texts(activity).toString(), Host.texts(activity).contains("Failed"));

        // Setting's package is no APK: pm fails
        Files.writeString(UpgradeServer.get().files().resolve("1-Applications/com.valledor.setting.apk"), "not an apk");
        UpgradeAppTest.clickUpgrade(list, "Setting");
        assertTrue(Host.until(() -> Host.texts(activity).contains("Installing Setting failed"), 10000));
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("Setting cannot be installed over the version on this terminal. Uninstall it and install it again?"));
    }
}
