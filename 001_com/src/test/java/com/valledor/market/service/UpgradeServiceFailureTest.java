/*
 * Starts UpgradeService for a URL the stub server does not hold, and checks the failure path. A
 * message with code 4 must reach the DOWNLOAD_MESSAGE bus, and notification 1 must be titled
 * Download failed. Sending that notification's content intent must start the service again, so a
 * second code-4 message is expected. Each start is taken from the application's started-service
 * queue and driven through create and startCommand by hand.
 */
package com.valledor.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Message;

import com.google.gson.Gson;
import com.valledor.base.bus.LiveDataBus;
import com.valledor.data.bean.UpgradeInfo;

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
public class UpgradeServiceFailureTest {

    @Test
    public void failedDownloadsNotificationDownloadsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The URL points at missing.apk, which is absent from the server's directory.
        UpgradeInfo missing = new Gson().fromJson("{\"packageId\":\"com.valledor.setting\",\"name\":\"missing.apk\",\"url\":\""
                + UpgradeServer.get().url() + "files/1-Applications/missing.apk\"}", UpgradeInfo.class);
        List<Integer> messages = new ArrayList<>();
        // observeForever needs no lifecycle owner, so the what code of every message posted on the
        // bus is recorded.
        LiveDataBus.get().with("DOWNLOAD_MESSAGE", Message.class).observeForever(m -> messages.add(m.what));

        UpgradeService.startActionFoo(app, missing);
        // The service started by startActionFoo is built from its intent and given startId 1. The
        // retry below uses 2.
        Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(Host.until(() -> messages.contains(4), 10000));
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Download failed", shadowOf(notification).getContentTitle());

        // tapping it starts the service again with the same upgrade
        notification.contentIntent.send();
        Robolectric.buildService(UpgradeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        // Counting code-4 messages rather than just testing for one proves that a second download
        // really ran.
        assertTrue(Host.until(() -> messages.stream().filter(what -> what == 4).count() == 2, 10000));
    }
}
