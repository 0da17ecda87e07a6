package com.valledor.base.cache;

import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Key-value store that also reports its own entry count and capacity. Factory builds each instance
 * according to the given CacheType.
 */
public interface Cache<K, V> {
    V get(K k);

    boolean containsKey(K k);

    V put(K k, V v);

    V remove(K k);

    Set<K> keySet();

    void clear();

    int size();

    int getMaxSize();

    /**
     * Constructs instances of {@link Cache}.
     */
    interface Factory<K, V> {
        /**
         * Construct a new {@link Cache} that enforces the given {@link CacheType}.
         *
         * @param cacheType how the {@link Cache} should behave
         * @return a new cache or a live cache passed into
         */
        @NonNull
        Cache<K, V> build(@NonNull CacheType cacheType);
    }
}
