/*
 * Runs UpgradeService for a real package on the stub server and follows its success path.
 * Completion arrives on the DOWNLOAD_MESSAGE bus and a Download complete notification appears.
 * That notification's content intent opens UpgradeBridgeActivity, which installs the APK and
 * finishes. A second run fetches the same file with a chunked query, so no length is known, and
 * checks that each progress value posted stays non-negative. Services are driven by hand from the
 * started-service queue.
 */
package com.valledor.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.google.gson.Gson;
import com.valledor.base.bus.LiveDataBus;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.activity.UpgradeBridgeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
public class UpgradeServiceTest {

    @Test
    public void completedDownloadsNotificationOpensTheBridgeThatInstallsTheApk() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // item is left open after the URL, so each case appends its own suffix plus the closing
        // quote and brace: nothing here, ?chunked below.
        String item = "{\"packageId\":\"com.valledor.setting\",\"name\":\"com.valledor.setting.apk\",\"url\":\""
                + UpgradeServer.get().url() + "files/1-Applications/com.valledor.setting.apk";
        UpgradeInfo setting = new Gson().fromJson(item + "\"}", UpgradeInfo.class);
        List<Integer> messages = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        LiveDataBus.get().with("DOWNLOAD_MESSAGE", Message.class).observeForever(m -> {
            messages.add(m.what);
            // Code-2 messages carry an Integer in obj, collected as progress. The cast throws if
            // another type arrives.
            if (m.what == 2) {
                progress.add((Integer) m.obj);
            }
        });

        UpgradeService.startActionFoo(app, setting);
        Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Host.until(() -> messages.contains(3), 10000));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Download complete", shadowOf(notification).getContentTitle());

        notification.contentIntent.send();
        Intent bridge = shadowOf(app).getNextStartedActivity();
        UpgradeBridgeActivity activity = Robolectric.buildActivity(UpgradeBridgeActivity.class, bridge).setup().get();
        // setup() runs the bridge through create, start and resume. Its finishing within 15 s
        // marks the end of the install.
        assertTrue(Host.until(activity::isFinishing, 15000));
        PackageManager pm = app.getPackageManager();
        // Reading the installed package's versionCode confirms that the bridge installed the APK
        // served by the stub server.
        assertEquals(210, pm.getPackageInfo("com.valledor.setting", 0).versionCode);
        assertTrue(Host.texts(activity).contains("Installed"));

        // a file sent in chunks, without its length: the progress never goes below 0
        progress.clear();
        UpgradeInfo chunked = new Gson().fromJson(item + "?chunked\"}", UpgradeInfo.class);
        UpgradeService.startActionFoo(app, chunked);
        Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        // Two code-3 messages in total, the first run's and this one's, because messages was never
        // cleared.
        assertTrue(Host.until(() -> messages.stream().filter(what -> what == 3).count() == 2, 10000));
        // A non-empty list proves progress was posted at all, so the allMatch below cannot pass on
        // an empty list.
        assertFalse(progress.isEmpty());
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0));
    }
}
