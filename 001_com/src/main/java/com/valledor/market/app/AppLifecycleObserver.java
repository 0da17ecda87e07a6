/*
 * Reacts to lifecycle start and stop events. On stop it disconnects the position plate, network
 * CORS and driver UART connections and empties the cached plate version and driver info. Start
 * does nothing, so nothing here reconnects those links.
 */
package com.valledor.market.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.NetworkCorsUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.protocol.data.ParseDataBean;

public class AppLifecycleObserver implements LifecycleObserver {
    private final static String TAG = "AppLifecycleObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // App in background
        PositionPlateUartConnection.getInstance().disconnect();
        NetworkCorsUartConnection.getInstance().disconnect();
        DriverUartConnection.getInstance().disconnect();
        // Emptying these values means data read over the now-closed links is not kept after the
        // app goes to the background.
        ParseDataBean.getInstance().getPositionPlateVersion().setEmpty();
        ParseDataBean.getInstance().getDriverInfo().setEmpty();
    }
}
