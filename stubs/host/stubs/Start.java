package stubs;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: what Android does when the terminal's launcher opens the app — the Application that
 * the manifest names, then its launcher activity — on the host with the stand-ins running. It runs
 * the main looper for start.seconds (20), then leaves the screen as screen.png and the texts that
 * show as texts.txt in start.out (target/start). With start.night the terminal is in night mode.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class Start {

    @Test
    public void start() throws Exception {
        Host.prepare();
        if (Boolean.getBoolean("start.night")) {
            Host.night(true);
        }
        Activity activity = Host.launch();
        Host.loop(Long.getLong("start.seconds", 20) * 1000);
        Host.snapshot(activity, new File(System.getProperty("start.out", "target/start")));
    }
}
