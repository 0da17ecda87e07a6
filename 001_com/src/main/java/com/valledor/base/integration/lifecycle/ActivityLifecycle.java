/*
 * Activity callbacks, registered on the Application, that track the current activity in AppManager
 * and attach fragment lifecycle callbacks to activities that host fragments. The current activity
 * is set on create and on resume and cleared on destroy. init must run before the first activity
 * is created, because the fragment step reads the extras cache and the callback list given to
 * init. The fragment callbacks come from the AppLifecycleConfigModule instances that AppDelegate
 * left in extras. They are injected into the shared list on the first qualifying activity and
 * reused for every later one.
 */
package com.valledor.base.integration.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.valledor.base.AppManager;
import com.valledor.base.cache.Cache;
import com.valledor.base.cache.IntelligentCache;
import com.valledor.base.integration.AppLifecycleConfigModule;
import com.valledor.base.view.BaseActivityView;

import java.util.List;

/**
 * Activity 生命周期管理: 记录当前 Activity 到 {@link AppManager},
 * 并为使用 Fragment 的 {@link FragmentActivity} 注册 {@link AppLifecycleConfigModule} 注入的 Fragment 生命周期。
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private Application mApplication;
    private Cache<String, Object> mExtras;
    /**
     * The shared list is owned by the caller of init. The modules fill it once, and the same
     * callbacks are then registered on each activity that hosts fragments.
     */
    private List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles;

    private ActivityLifecycle() {
    }

    public static ActivityLifecycle getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * @param extras             AppDelegate leaves the modules here under the kept key of
     *                           {@link AppLifecycleConfigModule}'s class name
     * @param fragmentLifecycles filled from the modules on the first activity that uses fragments
     */
    public ActivityLifecycle init(Application application, Cache<String, Object> extras,
                                  List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles) {
        this.mApplication = application;
        this.mExtras = extras;
        this.mFragmentLifecycles = fragmentLifecycles;
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so the activity counts as current while it is still
        // being created.
        AppManager.getAppManager().setCurrentActivity(activity);
        registerFragmentCallbacks(activity);
    }

    /**
     * 给使用 Fragment 的 Activity 注册 Fragment 的生命周期回调
     */
    @SuppressWarnings("unchecked")
    private void registerFragmentCallbacks(Activity activity) {
        // Activities outside BaseActivityView count as using fragments.
        boolean useFragment = !(activity instanceof BaseActivityView) || ((BaseActivityView) activity).useFragment();
        // Only the support FragmentManager receives callbacks. A plain Activity, or one whose
        // useFragment() returns false, is skipped.
        if (!(activity instanceof FragmentActivity) || !useFragment) {
            return;
        }
        String key = IntelligentCache.getKeyOfKeep(AppLifecycleConfigModule.class.getName());
        if (mExtras.containsKey(key)) {
            // Unchecked cast, relying on AppDelegate storing a List of modules under this key.
            List<AppLifecycleConfigModule> modules = (List<AppLifecycleConfigModule>) mExtras.get(key);
            for (AppLifecycleConfigModule module : modules) {
                module.injectFragmentLifecycle(mApplication, mFragmentLifecycles);
            }
            // injected once, the list is kept for later activities
            mExtras.remove(key);
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        for (FragmentManager.FragmentLifecycleCallbacks fragmentLifecycle : mFragmentLifecycles) {
            // true registers recursively, so nested child fragments get the callbacks too. Each
            // activity instance has its own FragmentManager and is created only once, so every
            // manager gets each callback once.
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycle, true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppManager.getAppManager().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }

    private static class SingletonHolder {
        private static final ActivityLifecycle INSTANCE = new ActivityLifecycle();
    }
}
