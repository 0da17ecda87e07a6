/*
 * Replaces the Setting apk in the Terminal group with text before an upgrade-all, so installing
 * Setting fails. The firmware that waits on Setting then fails without starting, while the
 * market's own install still starts once, and last. The rows show the firmware's reason, the
 * market installing and Setting failed.
 */
package com.valledor.market.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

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
public class OneClickUpgradeFailureTest {

    @Test
    public void failedSettingFailsTheFirmwareWaitingForItAndTheMarketStillGoesLastOnce() throws Exception {
        Activity activity = OneClickUpgradeTest.launchWithTerminalGroup();
        Files.writeString(UpgradeServer.get().files().resolve("3-Terminal/com.valledor.setting.apk"), "not an apk");
        List<String> events = OneClickUpgradeTest.record();
        Dialog dialog = OneClickUpgradeTest.upgradeAll(activity);

        assertTrue(events.toString(), Host.until(() -> events.contains("start com.valledor.market"), 20000));
        // Extra looping catches any event that would come after the market starts, such as a
        // second start.
        Host.loop(2000);
        assertEquals(List.of("start com.valledor.setting", "failed AS210BD1", "failed com.valledor.setting",
                "start com.valledor.market"), events);
        assertEquals(List.of("AS210BD1:请先升级冰河设置APP到可切换波特率版本", "Market:Installing…", "Setting:Installation failed"),
                OneClickUpgradeTest.rows(dialog));
    }
}
