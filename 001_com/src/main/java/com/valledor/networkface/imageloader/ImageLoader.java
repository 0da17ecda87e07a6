/*
 * Forwards loadImage and clear to the strategy set with setImageLoaderStrategy. Either call made
 * before a strategy is set throws IllegalStateException.
 */
package com.valledor.networkface.imageloader;

import android.content.Context;

/**
 * 图片加载入口, hands every call to the strategy set by HttpConfigInfo.Builder.imageLoaderStrategy.
 */
public class ImageLoader {

    /**
     * Raw type, so one loader can hold any strategy. A config of the wrong type fails inside the
     * strategy with a ClassCastException.
     */
    private BaseImageLoaderStrategy strategy;

    protected ImageLoader() {
    }

    public void setImageLoaderStrategy(BaseImageLoaderStrategy strategy) {
        this.strategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public <T> void loadImage(Context context, T config) {
        // Checked on every call because the strategy can be replaced, or was never set.
        checkStrategy();
        strategy.loadImage(context, config);
    }

    @SuppressWarnings("unchecked")
    public <T> void clear(Context context, T config) {
        checkStrategy();
        strategy.clear(context, config);
    }

    private void checkStrategy() {
        if (strategy == null) {
            throw new IllegalStateException("NetworkFace::Please set the image loader strategy first!");
        }
    }
}
