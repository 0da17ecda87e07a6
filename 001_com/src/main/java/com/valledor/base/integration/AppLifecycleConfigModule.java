package com.valledor.base.integration;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.valledor.base.integration.lifecycle.AppLifecycle;

import java.util.List;

/**
 * {@link AppLifecycleConfigModule}
 *
 * 此接口的实现类必须有无参的构造函数
 */
public interface AppLifecycleConfigModule {
    //注入一些Application的生命周期
    void injectAppLifecycle(Context context, List<AppLifecycle> lifecycles);
    //注入一些Activity的生命周期
    void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles);
    //注入一些fragment的生命周期
    void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles);
}
