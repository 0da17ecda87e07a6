/*
 * Tells whether the calling thread is the main thread by comparing its Looper with the main
 * Looper; a thread without a Looper counts as background.
 */
package com.valledor.util;

import android.os.Looper;

public class ThreadUtil {
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isBgThread() {
        return !isUiThread();

    }
}
