/*
 * Checks the upgrade list's error text in two cases. When the stubbed server answers code 202 with
 * a message, the screen shows that message as is. When the server is then stopped, tapping reload
 * on the same activity shows the connection error.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.valledor.market.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;
import stubs.server.UpgradeServer;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class UpgradeListErrorTest {

    @Test
    public void serverCodeOtherThan100ShowsItsMessageAndAnUnreachableServerTheNetworksError() throws Exception {
        UpgradeServer.get().answer(202, "Unknown terminal");
        Host.prepare();
        Activity activity = Host.launch();
        assertTrue(Host.until(() -> Host.texts(activity).contains("Unknown terminal"), 10000));

        // The server is stopped only after the first message shows, so the reload is the request
        // that finds no server.
        UpgradeServer.get().stop();
        activity.findViewById(R.id.tv_reload).performClick();
        assertTrue(Host.until(() -> Host.texts(activity).contains("Connection failed"), 20000));
    }
}
