/*
 * Splits one string-keyed cache in two by key prefix. Keys that carry the keep prefix go to a
 * plain HashMap that never evicts; all other keys go to an LruCache of the given size. Every
 * operation picks the store by that prefix, and every operation is synchronized on this object, so
 * one lock guards both stores.
 */
package com.valledor.base.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 可将数据永久存储的 {@link Cache}:
 * key 以 {@link #KEY_KEEP} 开头的数据存入不会被清理的 Map, 其余数据存入 {@link LruCache}。
 */
public class IntelligentCache<V> implements Cache<String, V> {
    public static final String KEY_KEEP = "Keep=";

    private final Map<String, V> mMap = new HashMap<>();
    private final Cache<String, V> mCache;

    public IntelligentCache(int size) {
        this.mCache = new LruCache<>(size);
    }

    /**
     * The prefix stays part of the key, so get, put and remove must all be given the returned
     * string; for example "x" becomes "Keep=x".
     */
    public static String getKeyOfKeep(String key) {
        return KEY_KEEP + key;
    }

    private static boolean isKeep(String key) {
        return key.startsWith(KEY_KEEP);
    }

    @Override
    public synchronized V get(String key) {
        return isKeep(key) ? mMap.get(key) : mCache.get(key);
    }

    @Override
    public synchronized boolean containsKey(String key) {
        return isKeep(key) ? mMap.containsKey(key) : mCache.containsKey(key);
    }

    @Override
    public synchronized V put(String key, V value) {
        return isKeep(key) ? mMap.put(key, value) : mCache.put(key, value);
    }

    @Override
    public synchronized V remove(String key) {
        return isKeep(key) ? mMap.remove(key) : mCache.remove(key);
    }

    @Override
    public synchronized Set<String> keySet() {
        // Merged into a new set, so the caller gets a copy and can iterate it without holding this
        // cache's lock.
        Set<String> keys = new HashSet<>(mMap.keySet());
        keys.addAll(mCache.keySet());
        return keys;
    }

    @Override
    public synchronized void clear() {
        mMap.clear();
        mCache.clear();
    }

    @Override
    public synchronized int size() {
        return mMap.size() + mCache.size();
    }

    @Override
    public synchronized int getMaxSize() {
        // Kept entries have no limit, so the reported maximum grows with them. With 3 kept entries
        // and an LRU of size 500, it returns 503.
        return mMap.size() + mCache.getMaxSize();
    }
}
