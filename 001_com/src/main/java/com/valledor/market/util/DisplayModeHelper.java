/*
 * Switches the app between a night skin and the default look, following the system's night mode.
 * init prepares the skin manager without activity recreation, registers a configuration listener
 * that passes each new night state to setInAppNightModeEnabled, and then applies the system's
 * current state once. setInAppNightModeEnabled keeps the last applied state in a static flag and
 * changes the skin only when the requested state differs from it.
 */
package com.valledor.market.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.valledor.skin.SkinManager;
import com.valledor.skin.SkinSource;
import com.valledor.util.UiModeUtil;

public class DisplayModeHelper {
    private static boolean sNightModeEnabled;

    public static void init(final Application app) {
        SkinManager.getInstance().init(app);
        SkinManager.getInstance().configs().setRecreateAfterApplied(false);
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
                setInAppNightModeEnabled(UiModeUtil.isNightModeEnabled(configuration));
            }

            @Override
            public void onLowMemory() {

            }
        });
        setInAppNightModeEnabled(UiModeUtil.isSystemNightModeEnabled(app));
    }

    public static void setInAppNightModeEnabled(boolean enable) {
        // The flag starts false, so at startup a system in day mode causes no skin call at all;
        // only a change to true applies the night skin.
        if (enable != sNightModeEnabled) {
            sNightModeEnabled = enable;
            if (enable) {
                enableInAppNightMode();
            } else {
                disableInAppNightMode();
            }
        }
    }

    private static final boolean DEBUGGING_SKIN = false;
    private static final String NIGHT_SKIN_PKG_NAME = "com.valledor.market.skins.night";
    private static final String NIGHT_SKIN_ASSETS_PATH = "skins/night.apk";

    public static void enableInAppNightMode() {
        SkinManager.getInstance().applySkin(NIGHT_SKIN_ASSETS_PATH, SkinSource.Assets);
    }

    public static void disableInAppNightMode() {
        SkinManager.getInstance().clearSkin();
    }
}
