/*
 * Loads images with Glide from an ImageConfigImpl. loadImage first makes sure the AppIconUrl
 * loaders are registered. It then turns the config's cache strategy, placeholder, error image and
 * transform flag into RequestOptions and loads the config's data into its ImageView. clear only
 * empties Glide's memory cache, and only when the config asks for it.
 */
package com.valledor.network.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valledor.network.glide.appicon.AppIconUrl;
import com.valledor.network.glide.appicon.HttpAppIconModelLoader;
import com.valledor.network.glide.appicon.LocalAppIconModelLoader;
import com.valledor.networkface.imageloader.BaseImageLoaderStrategy;

import java.io.InputStream;

/**
 * 使用 Glide 加载图片. The AppIconUrl loaders (installed app first, then its URL) are added to
 * Glide's registry on the first load.
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfigImpl> {

    /**
     * Set once the loaders are in the registry, so later loads don't add them again.
     */
    private boolean appIconLoadersRegistered;

    @Override
    public void loadImage(Context context, ImageConfigImpl config) {
        // Runs before every load but registers only the first time, so an AppIconUrl model already
        // works on the first call.
        registerAppIconLoaders(context);
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(toDiskCacheStrategy(config.getCacheStrategy()));
        // 0 means no resource was set, so no placeholder is applied; the same holds for the error
        // image below.
        if (config.getPlaceholder() != 0) {
            options = options.placeholder(config.getPlaceholder());
        }
        if (config.getErrorPic() != 0) {
            options = options.error(config.getErrorPic());
        }
        if (config.isDontTransform()) {
            options = options.dontTransform();
        }
        Glide.with(context)
                .load(config.getData())
                .apply(options)
                .into(config.getImageView());
    }

    @Override
    public void clear(Context context, ImageConfigImpl config) {
        if (config.isClearMemory()) {
            Glide.get(context).clearMemory();
        }
    }

    /**
     * synchronized together with the flag, so two threads loading at once can't both register.
     * prepend puts the local loader ahead of other Drawable loaders for AppIconUrl, while append
     * adds the URL loader after any existing InputStream loaders.
     */
    private synchronized void registerAppIconLoaders(Context context) {
        if (appIconLoadersRegistered) {
            return;
        }
        Registry registry = Glide.get(context).getRegistry();
        registry.prepend(AppIconUrl.class, Drawable.class, new LocalAppIconModelLoader.Factory(context));
        registry.append(AppIconUrl.class, InputStream.class, new HttpAppIconModelLoader.Factory());
        appIconLoadersRegistered = true;
    }

    /**
     * Maps the config constants onto Glide's. Any value without a case, CacheStrategy.AUTOMATIC
     * included, becomes AUTOMATIC.
     */
    private static DiskCacheStrategy toDiskCacheStrategy(int cacheStrategy) {
        switch (cacheStrategy) {
            case CacheStrategy.ALL:
                return DiskCacheStrategy.ALL;
            case CacheStrategy.NONE:
                return DiskCacheStrategy.NONE;
            case CacheStrategy.RESOURCE:
                return DiskCacheStrategy.RESOURCE;
            case CacheStrategy.DATA:
                return DiskCacheStrategy.DATA;
            default:
                return DiskCacheStrategy.AUTOMATIC;
        }
    }
}
