/*
 * Runs the upgrade screen from start to finish under Robolectric. A firmware upgrade first opens a
 * screen for result. An app upgrade is then started, and its install listener hands that screen's
 * result back while the install runs. The test then checks the version text, the success button
 * and the APK's permissions. Last, it downloads the same URL again through FileDownloader with no
 * listener, to see the downloader clear its state. clickUpgrade is shared with UpgradeFailureTest
 * and finds a row by its visible name.
 */
package com.valledor.market.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.network.download.DownloadRequest;
import com.valledor.network.download.FileDownloader;
import com.valledor.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class UpgradeAppTest {

    @Test
    public void upgradeDownloadsFromTheServerAndInstallsWithRoot() throws Exception {
        Host.prepare();
        Activity activity = Host.launchWithList();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Host.loop(300);

        // a firmware screen is open while the app installs
        ShadowActivity shadow = shadowOf(activity);
        clickUpgrade(list, "12PW-300");
        // Waits up to 10 s for the firmware upgrade to start an activity for result. The captured
        // intent is needed later, to send that activity's result back.
        assertTrue(Host.until(() -> shadow.peekNextStartedActivityForResult() != null, 10000));
        ShadowActivity.IntentForResult firmware = shadow.getNextStartedActivityForResult();

        // it closes as AutoDrive's install starts
        UpgradeInfo autoDrive = UpgradePresenter.getInstance().getUpgradeInfoAt(0);
        // An AtomicBoolean, because the value is set inside the listener callback and read on the
        // test thread after the wait.
        AtomicBoolean upgrading = new AtomicBoolean();
        UpgradePresenter.getInstance().addInstallListener(new InstallManager.SimpleInstallListener() {
            @Override
            public void onStart(int id) {
                // Sends the firmware screen a result with code 3 and a packageId extra just as the
                // app install starts. It then records whether the app item still counts as
                // upgrading at that moment, which the later assertion requires.
                shadow.receiveResult(firmware.intent, 3, new Intent().putExtra("packageId", 3));
                upgrading.set(autoDrive.isUpgrading());
            }
        });
        clickUpgrade(list, "AutoDrive");
        assertTrue(Host.until(() -> Host.texts(activity).contains("AutoDrive installed"), 10000));
        assertTrue("the firmware screen's result ended the app's install", upgrading.get());
        Host.loop(500);
        List<String> texts = Host.texts(activity);
        assertTrue(texts.toString(), texts.contains("Current version: 1.5.0-1500"));
        // After the list refreshes, the row at adapter position 1 must show the install-success
        // button.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_install_success).getVisibility());
        // the root install leaves the APK not writable by others
        Path apk = Path.of(FileUtils.getDownloadFilepath(autoDrive.getName()));
        // Files.getPosixFilePermissions throws UnsupportedOperationException on a non-POSIX file
        // system, so this check needs one.
        assertFalse(Files.getPosixFilePermissions(apk).contains(PosixFilePermission.OTHERS_WRITE));

        // a download that no listener watches is no longer downloading once it ends
        File again = new File(activity.getCacheDir(), autoDrive.getName());
        FileDownloader downloader = FileDownloader.getInstance(activity);
        // The null second argument means no listener. The returned id is the only handle for
        // polling isDownloading.
        Long id = downloader.download(DownloadRequest.builder(autoDrive.getUrl()).filepath(again.getPath()).build(), null);
        assertTrue(Host.until(() -> !downloader.isDownloading(id), 10000));
        // A size equal to the installed APK's shows that the second download fetched the whole
        // file.
        assertEquals(Files.size(apk), again.length());
    }

    /**
     * Scans only the child views attached now, not the whole adapter, so the row must be laid out
     * on screen. The first child whose tv_name text equals name and that has a bt_upgrade view
     * gets clicked. Without a match it throws AssertionError with the name, which fails the test.
     */
    static void clickUpgrade(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            TextView label = item.findViewById(R.id.tv_name);
            if (label != null && name.contentEquals(label.getText()) && item.findViewById(R.id.bt_upgrade) != null) {
                item.findViewById(R.id.bt_upgrade).performClick();
                return;
            }
        }
        throw new AssertionError(name);
    }
}
