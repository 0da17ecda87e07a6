/*
 * Checks that the antenna and vehicle content observers copy the setting provider's JSON into
 * SharedPreferencesUtils. The test registers SettingProvider, writes both configs before any
 * observer exists, and then registers the observers. Preferences must already hold those values
 * right after registration. A later antenna update has to reach preferences through change
 * notification.
 */
package com.valledor.data.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;

import com.valledor.data.bean.AntennaConfig;
import com.valledor.data.bean.VehicleConfig;
import com.valledor.data.constants.ProviderConstants;
import com.valledor.data.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.HostRunner;
import stubs.SettingProvider;

@RunWith(HostRunner.class)
public class SettingObserversTest {

    @Test
    public void observersKeepTheSettingAppsAntennaAndVehicleConfigInPreferences() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ProviderConstants.SETTING_CONFIG_URI.getAuthority();
        // Registering the provider under this authority lets the resolver's update calls reach
        // SettingProvider.
        Robolectric.buildContentProvider(SettingProvider.class).create(info);
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // These values are written before the observers exist, so the assertions that follow
        // registration need the observers to load the current values themselves, not wait for a
        // notification.
        resolver.update(ProviderConstants.ANTENNA_CONFIG_URI, json("{\"groundDistance\":1.5,\"installType\":2}"), null, null);
        resolver.update(ProviderConstants.VEHICLE_CONFIG_URI, json("{\"wheelbase\":2.4}"), null, null);

        // Notifications are posted to this main-looper handler, which is why the later change is
        // polled for rather than checked at once.
        Handler handler = new Handler(Looper.getMainLooper());
        resolver.registerContentObserver(ProviderConstants.ANTENNA_CONFIG_URI, false, new AntennaContentObserver(context, handler));
        resolver.registerContentObserver(ProviderConstants.VEHICLE_CONFIG_URI, false, new VehicleContentObserver(context, handler));
        assertEquals(1.5f, SharedPreferencesUtils.getInstance().get(AntennaConfig.class).getGroundDistance(), 0);
        assertEquals(2.4f, SharedPreferencesUtils.getInstance().get(VehicleConfig.class).getWheelbase(), 0);

        resolver.update(ProviderConstants.ANTENNA_CONFIG_URI, json("{\"groundDistance\":1.8,\"installType\":4}"), null, null);
        // Polls for up to 2000 ms until the notified observer stores installType 4.
        assertTrue(Host.until(() -> SharedPreferencesUtils.getInstance().get(AntennaConfig.class).getInstallType() == 4, 2000));
    }

    /**
     * Wraps the JSON text under the "json" key, the form in which the provider receives config
     * updates here.
     */
    private static ContentValues json(String json) {
        ContentValues values = new ContentValues();
        values.put("json", json);
        return values;
    }
}
