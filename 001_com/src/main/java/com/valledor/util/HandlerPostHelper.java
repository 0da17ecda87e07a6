/*
 * Gives static post, postDelayed and removeCallbacks calls that all go through one lazily created
 * Handler bound to the main Looper. Every runnable therefore runs on the UI thread, whichever
 * thread posts it. removeCallbacks cancels only pending posts of that same Runnable instance.
 */
package com.valledor.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerPostHelper {
    private static HandlerPostHelper _inst = null;
    private Handler _handler = new Handler(Looper.getMainLooper());

    private HandlerPostHelper() {
    }

    public static HandlerPostHelper Inst() {
        if (_inst == null) {
            _inst = new HandlerPostHelper();
        }
        return _inst;
    }

    private void _Post(Runnable runnable) {
        _handler.post(runnable);
    }
    private void _postDelayed(Runnable runnable, long delayMillis) {
        _handler.postDelayed(runnable, delayMillis);
    }

    private void _removeCallbacks(Runnable runnable) {
        _handler.removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        Inst()._Post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        Inst()._postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        Inst()._removeCallbacks(runnable);
    }
}
