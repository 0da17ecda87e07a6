/*
 * Declares hooks for three Application stages, base-context attachment, creation and termination,
 * each receiving the non-null Context or Application involved.
 */
package com.valledor.base.integration.lifecycle;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * {@link AppLifecycle} 可以监听app的生命周期
 * 此接口的实现类必须有无参的构造函数
 */
public interface AppLifecycle {
    void attachBaseContext(@NonNull Context base);

    void onCreate(@NonNull Application application);

    void onTerminate(@NonNull Application application);
}
