/*
 * With the plate's default version, the RTK screen asks for a controller upgrade first and
 * disables both download and install.
 */
package com.valledor.market.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valledor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class RtkBoardUpgradeVersionTest {

    @Test
    public void aPlateOfAnotherVersionAllowsNeitherDownloadNorUpgrade() throws Exception {
        // The plate version is left unset here, unlike in the download test, so the screen sees a
        // version that does not qualify.
        Activity activity = RtkBoardUpgradeTest.open();
        assertTrue(Host.texts(activity).contains("Upgrade the controller firmware first"));
        assertFalse(activity.findViewById(R.id.bt_download).isEnabled());
        assertFalse(activity.findViewById(R.id.bt_install).isEnabled());
    }
}
