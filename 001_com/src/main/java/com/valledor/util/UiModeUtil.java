/*
 * Reads and sets the system night mode through UiModeManager and reads the night flag from a
 * Configuration. setSystemNightModeEnabled skips the UiModeManager call when the mode already
 * matches.
 */
package com.valledor.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class UiModeUtil {

    public static void setSystemNightModeEnabled(Context context, boolean isEnabled) {
        if (isSystemNightModeEnabled(context) == isEnabled) return ;
        ((UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE)).setNightMode(
                isEnabled ?
                        UiModeManager.MODE_NIGHT_YES :
                        UiModeManager.MODE_NIGHT_NO
        );
    }

    public static boolean isSystemNightModeEnabled(Context context) {
        // Any mode other than MODE_NIGHT_YES, automatic included, counts as off.
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    public static boolean isNightModeEnabled(Configuration config) {
        // The mask keeps only the night bits of uiMode, so the UI type bits in the same field do
        // not change the result.
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

}
