/*
 * Turns each framework activity callback except save-state into the matching RxLifecycle
 * ActivityEvent. The event goes into the activity's own subject when the activity implements
 * ActivityLifecycleable; other activities get nothing. On creation it also registers the fragment
 * counterpart, supplied through init, on the activity's support FragmentManager, so fragments
 * receive their events the same way.
 */
package com.valledor.base.integration.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 将 Activity 的生命周期以 {@link ActivityEvent} 发送给实现了 {@link ActivityLifecycleable} 的 Activity,
 * 并在 {@link FragmentActivity} 上注册 {@link FragmentLifecycleForRxLifecycle}。
 */
public class ActivityLifecycleForRxLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * One shared, stateless fragment callback that is registered on every FragmentActivity's
     * manager.
     */
    private FragmentLifecycleForRxLifecycle mFragmentLifecycle;

    private ActivityLifecycleForRxLifecycle() {
    }

    public static ActivityLifecycleForRxLifecycle getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ActivityLifecycleForRxLifecycle init(FragmentLifecycleForRxLifecycle fragmentLifecycle) {
        this.mFragmentLifecycle = fragmentLifecycle;
        return this;
    }

    private void emit(Activity activity, ActivityEvent event) {
        // The event goes into the subject that the activity itself provides, and callbacks arrive
        // on the main thread, so every stream bound to that activity sees events in lifecycle
        // order.
        if (activity instanceof ActivityLifecycleable) {
            ((ActivityLifecycleable) activity).provideLifecycleSubject().onNext(event);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FragmentActivity) {
            // recursive: child fragments report their events too
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mFragmentLifecycle, true);
        }
        emit(activity, ActivityEvent.CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        emit(activity, ActivityEvent.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        emit(activity, ActivityEvent.RESUME);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        emit(activity, ActivityEvent.PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        emit(activity, ActivityEvent.STOP);
    }

    /**
     * No event is sent here, because ActivityEvent has no value for saving state.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The last event sent for an activity; anything bound to end on DESTROY stops receiving
        // from here.
        emit(activity, ActivityEvent.DESTROY);
    }

    private static class SingletonHolder {
        private static final ActivityLifecycleForRxLifecycle INSTANCE = new ActivityLifecycleForRxLifecycle();
    }
}
