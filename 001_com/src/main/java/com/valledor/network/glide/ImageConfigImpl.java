/*
 * An immutable set of Glide load options. The Builder collects the values, build copies them into
 * final fields, and GlideImageLoaderStrategy reads them through the getters. Unset ints stay 0,
 * which the strategy takes as no placeholder or error image. The cache strategy starts at
 * CacheStrategy.AUTOMATIC, and both flags start false.
 */
package com.valledor.network.glide;

import android.widget.ImageView;

/**
 * Glide 的图片加载配置, built with {@link #builder()}.
 */
public class ImageConfigImpl {

    // 加载的数据，如 url 或 AppIconUrl
    private final Object data;
    /**
     * The view the strategy passes to Glide's into(); build does not check that one was set.
     */
    private final ImageView imageView;
    // {@link CacheStrategy}
    private final int cacheStrategy;
    // 占位图
    private final int placeholder;
    // 错误图
    private final int errorPic;
    // 是否不做变换
    private final boolean isDontTransform;
    // 清理时是否清理内存缓存
    private final boolean isClearMemory;

    /**
     * Copies each builder field once, so builder calls made after build don't change this config.
     */
    private ImageConfigImpl(Builder builder) {
        this.data = builder.data;
        this.imageView = builder.imageView;
        this.cacheStrategy = builder.cacheStrategy;
        this.placeholder = builder.placeholder;
        this.errorPic = builder.errorPic;
        this.isDontTransform = builder.isDontTransform;
        this.isClearMemory = builder.isClearMemory;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Object getData() {
        return data;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getCacheStrategy() {
        return cacheStrategy;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorPic() {
        return errorPic;
    }

    public boolean isDontTransform() {
        return isDontTransform;
    }

    public boolean isClearMemory() {
        return isClearMemory;
    }

    public static final class Builder {
        private Object data;
        private ImageView imageView;
        /**
         * Default when cacheStrategy is never called; the strategy maps it to Glide's AUTOMATIC.
         */
        private int cacheStrategy = CacheStrategy.AUTOMATIC;
        private int placeholder;
        private int errorPic;
        private boolean isDontTransform;
        private boolean isClearMemory;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        public Builder data(Object data) {
            this.data = data;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * Takes one of the CacheStrategy constants. Any other value is mapped to AUTOMATIC by the
         * strategy.
         */
        public Builder cacheStrategy(@CacheStrategy.Strategy int cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder errorPic(int errorPic) {
            this.errorPic = errorPic;
            return this;
        }

        /**
         * Takes no argument, so once called, transforms stay off for every config this builder
         * makes.
         */
        public Builder dontTransform() {
            this.isDontTransform = true;
            return this;
        }

        /**
         * Read by the strategy's clear, not by loadImage.
         */
        public Builder isClearMemory(boolean isClearMemory) {
            this.isClearMemory = isClearMemory;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
