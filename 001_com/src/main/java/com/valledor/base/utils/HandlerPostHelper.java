/*
 * Forwards Runnables to one lazily created Handler bound to the main Looper, so post, postDelayed
 * and removeCallbacks called from any thread run or cancel pending work on the main thread.
 */
package com.valledor.base.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerPostHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile HandlerPostHelper _inst;
    private final Handler _handler;

    private HandlerPostHelper()
    {
        _handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    private static HandlerPostHelper getInstance() {
        if (_inst == null) {
            synchronized (HandlerPostHelper.class) {
                if (_inst == null) {
                    _inst = new HandlerPostHelper();
                }
            }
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

    public static void post(Runnable runnable)
    {
        getInstance()._Post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis)
    {
        getInstance()._postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable)
    {
        getInstance()._removeCallbacks(runnable);
    }
}
