/*
 * Glide model loader that streams an app icon from the model's HTTP URL. The cache key is built
 * from the URL alone, so two models with different package names but the same URL get equal keys.
 * Its Factory builds a new stateless loader for each request from the registry.
 */
package com.valledor.network.glide.appicon;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * App Icon Model Loader for Http Load
 * @see AppIconUrl
 */
public class HttpAppIconModelLoader implements ModelLoader<AppIconUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(AppIconUrl model, int width, int height,
                                               Options options) {
        // A model without a URL yields no load data, so Glide gets nothing from this loader for
        // that model.
        if (model.getHttpUrl() == null) {
            return null;
        }
        Key key = new ObjectKey(model.getHttpUrl());
        Integer timeout = options.get(HttpGlideUrlLoader.TIMEOUT);
        // Timeout defaults to 2500 ms unless the TIMEOUT option is set; for example, an option of
        // 5000 gives a fetcher with a 5000 ms timeout.
        int realTimeOut = 2500;
        if (timeout != null) {
            realTimeOut = timeout.intValue();
        }
        HttpUrlFetcher httpFetcher = new HttpUrlFetcher(new GlideUrl(model.getHttpUrl()), realTimeOut);

        return new LoadData<InputStream>(key, httpFetcher);
    }

    @Override
    public boolean handles(AppIconUrl model) {
        // Accepts every model; the null-URL case is filtered out later, in buildLoadData.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<AppIconUrl, InputStream> {

        @Override
        public ModelLoader<AppIconUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpAppIconModelLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
