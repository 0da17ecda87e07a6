/*
 * Int constants naming the download cache modes, from ALL (0) to AUTOMATIC (4), plus a source-only
 * annotation for marking values that take them.
 */
package com.valledor.network.glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载缓存策略
 */
public interface CacheStrategy {
    /**
     * 自动缓存
     */
    int AUTOMATIC = 4;

    /**
     * 缓存源数据,原始数据
     */
    int DATA = 3;

    /**
     * 缓存处理后的数据， 即经过大小裁剪
     */
    int RESOURCE = 2;

    /**
     * 不缓存
     */
    int NONE = 1;

    /**
     * 缓存所有数据
     */
    int ALL = 0;

    @Retention(RetentionPolicy.SOURCE)
    @interface Strategy {
    }
}
