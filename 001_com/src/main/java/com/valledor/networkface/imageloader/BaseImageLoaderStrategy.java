package com.valledor.networkface.imageloader;

import android.content.Context;

/**
 * 图片加载策略, T is the strategy's own image config.
 */
public interface BaseImageLoaderStrategy<T> {

    void loadImage(Context context, T config);

    /**
     * The Glide strategy clears only memory, and only when the config asks.
     */
    void clear(Context context, T config);
}
