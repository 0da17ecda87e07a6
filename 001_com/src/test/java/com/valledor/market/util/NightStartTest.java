/*
 * Starts the app with the night qualifier already set, rather than switching modes later. It
 * checks that the first screen's background already has the skin's night colour, read with
 * DisplayModeHelperTest.colour under native graphics.
 */
package com.valledor.market.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-night")
public class NightStartTest {

    @Test
    public void appStartedInNightModeShowsTheSkinFromItsFirstScreen() throws Exception {
        Host.prepare();
        // the list's loading view (a ProgressBar with the framework's drawable) inflates through the skin
        Activity activity = Host.launch();
        // The same expected value as the night case in DisplayModeHelperTest, so both tests check
        // one colour.
        assertEquals(0xFF121212, DisplayModeHelperTest.colour(activity));
    }
}
