package stubs;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUIModeManager;

/**
 * Stand-in for the terminal's UI mode service (UiModeManager): its night mode is the one that the
 * system's configuration shows, as on the terminal, where the night setting makes the configuration.
 */
@Implements(UiModeManager.class)
public class ShadowNightMode extends ShadowUIModeManager {

    /**
     * Unlike UiModeManager, this never returns MODE_NIGHT_AUTO.
     */
    @Implementation
    @Override
    protected int getNightMode() {
        int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO;
    }
}
