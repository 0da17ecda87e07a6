/*
 * Glide model loader that turns an AppIconUrl into a LocalAppIconFetcher for apps installed on the
 * device, keyed by package name. Its Factory keeps the application context and builds a new loader
 * each time the registry asks.
 */
package com.valledor.network.glide.appicon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.valledor.util.PackageManagerUtil;

public class LocalAppIconModelLoader implements ModelLoader<AppIconUrl, Drawable> {

    private final Context appContext;

    public LocalAppIconModelLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<Drawable> buildLoadData(AppIconUrl model, int width, int height,
                                            Options options) {
        String packageName = model.getPackageName();
        // The key uses only the package name, so a model with or without an HTTP URL maps to the
        // same key for this loader.
        Key key = new ObjectKey(packageName);
        LocalAppIconFetcher localAppIconFetcher = new LocalAppIconFetcher(appContext, packageName);
        return new LoadData<Drawable>(key, localAppIconFetcher);
    }

    @Override
    public boolean handles(AppIconUrl model) {
        // Only installed apps are handled, so for other models Glide can fall back to another
        // loader registered for AppIconUrl. The fetcher checks installation again when it loads,
        // so an app removed in between gives a null icon.
        return PackageManagerUtil.isAppInstalled(appContext, model.getPackageName());
    }

    public static class Factory implements ModelLoaderFactory<AppIconUrl, Drawable> {

        private final Context appContext;

        public Factory(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public ModelLoader<AppIconUrl, Drawable> build(MultiModelLoaderFactory multiFactory) {
            return new LocalAppIconModelLoader(appContext);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
