/*
 * Registers the app's lifecycle hooks with the base integration layer. It appends one new instance
 * each of the app lifecycle, activity callbacks and fragment callbacks implementations to the
 * lists it is handed, one object per list per call.
 */
package com.valledor.market.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.valledor.base.integration.AppLifecycleConfigModule;
import com.valledor.base.integration.lifecycle.AppLifecycle;

import java.util.List;

public class GlobalAppLifecycleConfiguration implements AppLifecycleConfigModule {

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycle> list) {
        list.add(new AppLifecycleImpl());
    }


    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> list) {
        list.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> list) {
        list.add(new FragmentLifecycleCallbacksImpl());
    }
}
