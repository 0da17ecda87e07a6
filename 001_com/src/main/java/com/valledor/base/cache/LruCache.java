package com.valledor.base.cache;

import java.util.Set;

/**
 * {@link Cache} over the framework's LRU cache: once maxSize entries are held, the least recently
 * used entry is evicted.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> implements Cache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public boolean containsKey(K k) {
        // snapshot() copies every entry, so this costs O(n) and leaves the recency order
        // unchanged.
        return snapshot().containsKey(k);
    }

    @Override
    public Set<K> keySet() {
        // The set is a copy; changing it does not touch the cache.
        return snapshot().keySet();
    }

    @Override
    public void clear() {
        evictAll();
    }

    @Override
    public int getMaxSize() {
        return maxSize();
    }
}
