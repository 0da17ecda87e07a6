package com.valledor.base.cache;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 缓存的类型, 决定 {@link Cache.Factory} 构建出的缓存及其容量。
 * The id picks the cache class in BaseApplication; the size is an entry count derived from the
 * memory class (MB) of the device, capped at maxSize.
 */
public enum CacheType {
    /**
     * Application-wide extras, lives as long as the process
     */
    EXTRAS(2, 500, 1f),
    /**
     * Cache of one {@link android.app.Activity}, see BaseActivity#provideCache()
     */
    ACTIVITY_CACHE(3, 80, 0.1f);

    private final int cacheTypeId;
    private final int maxSize;
    private final float entriesPerMegabyte;

    CacheType(int cacheTypeId, int maxSize, float entriesPerMegabyte) {
        this.cacheTypeId = cacheTypeId;
        this.maxSize = maxSize;
        this.entriesPerMegabyte = entriesPerMegabyte;
    }

    public int getCacheTypeId() {
        return cacheTypeId;
    }

    public int calculateCacheSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // For a memory class of 256 MB: EXTRAS gives 256 * 1 = 256 entries, ACTIVITY_CACHE gives
        // 256 * 0.1 = 25.
        int targetSize = (int) (activityManager.getMemoryClass() * entriesPerMegabyte);
        // Clamped to 1..maxSize: at 32 MB ACTIVITY_CACHE gets 3 (3.2 cut down); at 1024 MB EXTRAS
        // gets 500, not 1024.
        return Math.max(1, Math.min(targetSize, maxSize));
    }
}
