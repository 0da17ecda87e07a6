/*
 * Application entry point: after the base setup it initializes AppSetting with this context and
 * registers AppLifecycleObserver on the process lifecycle.
 */
package com.valledor.market;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.valledor.base.BaseApplication;
import com.valledor.market.app.AppLifecycleObserver;
import com.valledor.util.AppSetting;

public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppSetting.Inst().init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }
}
