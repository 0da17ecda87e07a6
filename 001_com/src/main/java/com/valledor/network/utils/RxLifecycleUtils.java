package com.valledor.network.utils;

import com.valledor.base.integration.lifecycle.Lifecycleable;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

/**
 * Binds a stream to an activity's lifecycle subject.
 */
public class RxLifecycleUtils {

    /**
     * Static helpers only; no instances.
     */
    private RxLifecycleUtils() {
    }

    /**
     * The stream ends at the event matching the one it started in, e.g. at STOP when started after
     * START.
     */
    public static <T> LifecycleTransformer<T> bindToLifecycle(Lifecycleable<ActivityEvent> lifecycleable) {
        // Streams bound here end only when the subject emits the matching activity event.
        return RxLifecycleAndroid.bindActivity(lifecycleable.provideLifecycleSubject());
    }
}
