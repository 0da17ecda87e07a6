/*
 * Application entry that builds the process-wide cache factory and the extras cache in
 * attachBaseContext. It then forwards the attach, create and terminate callbacks to an
 * AppDelegate. That delegate is wired with the activity lifecycle manager (given this application,
 * the extras cache and an empty list) and with the RxLifecycle activity and fragment callbacks.
 * The static getters return null until attachBaseContext has run.
 */
package com.valledor.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.valledor.base.cache.Cache;
import com.valledor.base.cache.CacheType;
import com.valledor.base.cache.IntelligentCache;
import com.valledor.base.cache.LruCache;
import com.valledor.base.integration.delegate.AppDelegate;
import com.valledor.base.integration.lifecycle.ActivityLifecycle;
import com.valledor.base.integration.lifecycle.ActivityLifecycleForRxLifecycle;
import com.valledor.base.integration.lifecycle.AppLifecycle;
import com.valledor.base.integration.lifecycle.FragmentLifecycleForRxLifecycle;

import java.util.ArrayList;

/**
 * 将 {@link Application} 的生命周期回调
 * 分发到代理类 {@link com.valledor.base.integration.delegate.AppDelegate} 中处理,降低耦合度
 */


public class BaseApplication extends Application {
    private AppLifecycle mAppDelegate;
    private static Cache<String, Object> extras;
    private static Cache.Factory<String, Object> cacheFactory;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //创建缓存工厂
        cacheFactory = new Cache.Factory<String, Object>() {
            @Override
            public Cache<String, Object> build(CacheType type) {
                int cacheTypeId = type.getCacheTypeId();
                // Type ids 2, 3 and 4 get an IntelligentCache and every other id gets an LruCache.
                // Either way, the capacity comes from the CacheType, computed for this
                // application.
                if (cacheTypeId != 2 && cacheTypeId != 3 && cacheTypeId != 4) {
                    return new LruCache<>(type.calculateCacheSize(BaseApplication.this));
                }
                return new IntelligentCache<>(type.calculateCacheSize(BaseApplication.this));
            }
        };
        //获取缓存
        extras = cacheFactory.build(CacheType.EXTRAS);
        // Guarded so the delegate is created at most once per instance.
        if (mAppDelegate == null) {
            mAppDelegate = new AppDelegate(base,
                    ActivityLifecycle.getInstance().init(this, extras, new ArrayList<>()),//Activity生命周期管理
                    ActivityLifecycleForRxLifecycle.getInstance()
                            .init(FragmentLifecycleForRxLifecycle.getInstance())
            );//Fragment生命周期管理
        }
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The delegate is set in attachBaseContext, which the framework calls before onCreate.
        if (mAppDelegate != null) {
            mAppDelegate.onCreate(this);
        }
    }

    /**
     * 退出进程时调用
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mAppDelegate != null) {
            mAppDelegate.onTerminate(this);
        }
    }

    /**
     * 获取当前进程名
     */
    private String getCurrentProcessName(Context context) {

        // Scans the running processes for this pid and returns that entry's name, or null when no
        // entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }

        return null;
    }


    public static Cache.Factory<String, Object> getCacheFactory() {
        return BaseApplication.cacheFactory;
    }

    public static Cache<String, Object> getExtras() {
        return BaseApplication.extras;
    }
}
