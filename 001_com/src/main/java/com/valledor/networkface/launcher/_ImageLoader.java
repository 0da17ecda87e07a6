/*
 * Lazily creates one shared _ImageLoader on first request, using double-checked locking on a
 * volatile field so that concurrent callers get the same instance.
 */
package com.valledor.networkface.launcher;

import com.valledor.networkface.imageloader.ImageLoader;

/**
 * Internal ImageLoader
 */
final class _ImageLoader extends ImageLoader {
    private static volatile _ImageLoader instance;

    static _ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new _ImageLoader();
                }
            }
        }
        return instance;
    }

}
