/*
 * Finds AppLifecycleConfigModule implementations through the application's manifest meta-data and
 * creates each one by reflection. Each module then adds app-level and activity-level lifecycle
 * callbacks to two lists. The application drives this delegate afterwards. attachBaseContext
 * forwards to the collected app lifecycles. onCreate first registers the two built-in activity
 * callbacks and the injected ones, then forwards to the app lifecycles. onTerminate removes those
 * registrations before forwarding. The module list itself is left in the application extras, so
 * fragment lifecycles can be injected later, on the first activity that needs them.
 */
package com.valledor.base.integration.delegate;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.valledor.base.BaseApplication;
import com.valledor.base.cache.IntelligentCache;
import com.valledor.base.integration.AppLifecycleConfigModule;
import com.valledor.base.integration.lifecycle.ActivityLifecycle;
import com.valledor.base.integration.lifecycle.ActivityLifecycleForRxLifecycle;
import com.valledor.base.integration.lifecycle.AppLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application 的代理类
 * <p>
 * 从 AndroidManifest.xml 的 &lt;application&gt; 中 value 为 "AppLifecycleConfigModule" 的 &lt;meta-data&gt;
 * 找到 {@link AppLifecycleConfigModule} 的实现类(name 为类名),
 * 由它们注入 App、Activity、Fragment 的生命周期并在此分发
 * </p>
 */
public class AppDelegate implements AppLifecycle {
    private static final String MODULE_VALUE = "AppLifecycleConfigModule";

    private final ActivityLifecycle mActivityLifecycle;
    private final ActivityLifecycleForRxLifecycle mActivityLifecycleForRxLifecycle;
    /**
     * Both lists are filled only in the constructor and are read unchanged by every later call.
     */
    private final List<AppLifecycle> mAppLifecycles = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> mActivityLifecycles = new ArrayList<>();

    public AppDelegate(@NonNull Context context, ActivityLifecycle activityLifecycle,
                       ActivityLifecycleForRxLifecycle activityLifecycleForRxLifecycle) {
        this.mActivityLifecycle = activityLifecycle;
        this.mActivityLifecycleForRxLifecycle = activityLifecycleForRxLifecycle;
        // Every module fills both lists before any callback is registered, so onCreate sees the
        // full set from all modules.
        List<AppLifecycleConfigModule> modules = parseModules(context);
        for (AppLifecycleConfigModule module : modules) {
            module.injectAppLifecycle(context, mAppLifecycles);
            module.injectActivityLifecycle(context, mActivityLifecycles);
        }
        // ActivityLifecycle takes the Fragment lifecycles from the modules when first needed
        BaseApplication.getExtras().put(IntelligentCache.getKeyOfKeep(AppLifecycleConfigModule.class.getName()), modules);
    }

    private static List<AppLifecycleConfigModule> parseModules(Context context) {
        List<AppLifecycleConfigModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // An application with no meta-data yields an empty list; the delegate then registers
            // only the two built-in callbacks.
            if (metaData == null) {
                return modules;
            }
            for (String key : metaData.keySet()) {
                // Matches on the value, not the key. The key is used as the fully qualified class
                // name, and entries with any other value are ignored.
                if (MODULE_VALUE.equals(metaData.get(key))) {
                    modules.add(newModule(key));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Turns the checked exception into an unchecked one, so startup fails instead of
            // running without modules.
            throw new RuntimeException("Unable to find metadata to parse AppLifecycleConfigModule", e);
        }
        return modules;
    }

    /**
     * 实现类必须有无参的构造函数
     */
    private static AppLifecycleConfigModule newModule(String className) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. A missing class, an
            // inaccessible constructor or an abstract class all become the RuntimeException below.
            // A class that does not implement AppLifecycleConfigModule fails the cast with a
            // ClassCastException.
            return (AppLifecycleConfigModule) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate AppLifecycleConfigModule implementation for " + className, e);
        }
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        for (AppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        // The built-in callbacks are registered before the injected ones, so for each activity
        // event the current activity and the Rx events are handled first. All callbacks are
        // registered before the app lifecycles' onCreate runs.
        application.registerActivityLifecycleCallbacks(mActivityLifecycle);
        application.registerActivityLifecycleCallbacks(mActivityLifecycleForRxLifecycle);
        for (Application.ActivityLifecycleCallbacks lifecycle : mActivityLifecycles) {
            application.registerActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        // Unregisters the same three groups that onCreate registered, and only then tells the app
        // lifecycles.
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycleForRxLifecycle);
        for (Application.ActivityLifecycleCallbacks lifecycle : mActivityLifecycles) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycle lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(application);
        }
    }
}
