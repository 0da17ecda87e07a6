/*
 * Glide data fetcher that looks up an installed app's icon by package name and delivers it
 * synchronously through the callback, tagged as local data.
 */
package com.valledor.network.glide.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.valledor.util.PackageManagerUtil;

/**
 * 用来获取 本地App Icon Drawble
 */
public class LocalAppIconFetcher implements DataFetcher<Drawable> {

    private final Context appContext;
    private final String packageName;

    public LocalAppIconFetcher(Context context, String packageName) {
        // Keeps the application context rather than the caller's, so a fetcher held by Glide does
        // not hold on to an activity.
        this.appContext = context.getApplicationContext();
        this.packageName = packageName;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
        if (PackageManagerUtil.isAppInstalled(appContext, packageName)) {
            callback.onDataReady(PackageManagerUtil.getAppIcon(appContext, packageName));
        } else {
            // An app that is not installed yields a null Drawable rather than an error. Cleanup
            // and cancel do nothing because nothing is opened and the load finishes inside
            // loadData.
            callback.onDataReady(null);
        }
    }

    @Override
    public void cleanup() {
        // nothing
    }

    @Override
    public void cancel() {
        // not cancellable
    }

    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
