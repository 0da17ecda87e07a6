// Stand-in for RxCache (io.rx_cache2), which no registry here serves: a cache kept as files in one
// directory, with the members that the network code calls.
package io.rx_cache2.internal;

import java.io.File;
import java.lang.reflect.Proxy;

import io.reactivex.Completable;
import io.reactivex.Observable;

public final class RxCache {

    private final File cacheDirectory;

    private RxCache(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    /**
     * An instance of the cache interface. Its provider methods would be served from the cache; the
     * app's cache interface declares none, so any such call is refused.
     */
    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> classProviders) {
        return (T) Proxy.newProxyInstance(classProviders.getClassLoader(), new Class<?>[]{classProviders},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return classProviders.getName() + " cached in " + cacheDirectory;
                        default:
                            throw new UnsupportedOperationException("No cache provider " + method);
                    }
                });
    }

    /**
     * Deletes every record, that is every file in the cache directory, when subscribed.
     */
    public Observable<Void> evictAll() {
        return Completable.fromAction(() -> {
            File[] files = cacheDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }).toObservable();
    }

    public static final class Builder {

        /**
         * The cache kept in cacheDirectory, an existing directory.
         */
        public RxCache persistence(File cacheDirectory) {
            // Unlike RxCache, this takes no JSON mapper and doesn't check that the directory
            // exists and is writable.
            return new RxCache(cacheDirectory);
        }
    }
}
