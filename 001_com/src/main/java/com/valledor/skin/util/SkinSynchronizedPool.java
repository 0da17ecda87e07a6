/*
 * A TypedArray pool that hands out only SkinTypedArray instances bound to the given resources and
 * holds at most max of them.
 */
package com.valledor.skin.util;

import android.content.res.Resources;
import android.content.res.SkinTypedArray;
import android.content.res.TypedArray;
import android.util.Pools;

public class SkinSynchronizedPool extends Pools.SynchronizedPool<TypedArray> {
    private final Resources mResources;

    public SkinSynchronizedPool(Resources resources, int max) {
        super(max);
        mResources = resources;
    }

    @Override
    public TypedArray acquire() {
        TypedArray typedArray = super.acquire();
        // A pooled plain TypedArray, or null from an empty pool, is replaced by a fresh
        // SkinTypedArray.
        if (typedArray instanceof SkinTypedArray) {
            return typedArray;
        } else {
            return new SkinTypedArray(mResources);
        }
    }
}
