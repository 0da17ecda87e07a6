/*
 * Stateless singleton that maps each FragmentManager callback one-to-one onto an RxLifecycle
 * FragmentEvent, from attach through detach. Each event is pushed into the fragment's own subject.
 * Because it holds no state, the single instance can be registered on the FragmentManager of every
 * activity at once, which ActivityLifecycleForRxLifecycle does on each activity's creation.
 */
package com.valledor.base.integration.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 将 Fragment 的生命周期以 {@link FragmentEvent} 发送给实现了 {@link FragmentLifecycleable} 的 Fragment,
 * 供 RxLifecycle 绑定使用。Fragments of other types are left alone.
 */
public class FragmentLifecycleForRxLifecycle extends FragmentManager.FragmentLifecycleCallbacks {

    private FragmentLifecycleForRxLifecycle() {
    }

    public static FragmentLifecycleForRxLifecycle getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void emit(Fragment f, FragmentEvent event) {
        // The event goes into the subject of the fragment passed in, not into one tied to the
        // manager. Nested fragments reached through recursive registration therefore each get
        // their own events.
        if (f instanceof FragmentLifecycleable) {
            ((FragmentLifecycleable) f).provideLifecycleSubject().onNext(event);
        }
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        emit(f, FragmentEvent.ATTACH);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        emit(f, FragmentEvent.CREATE);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // Dispatched after the fragment's own onViewCreated, so for a BaseFragment this event
        // arrives after init() has run.
        emit(f, FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.START);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.RESUME);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.PAUSE);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.STOP);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        // Sent when the view is torn down while the fragment instance lives on. Streams bound to
        // DESTROY_VIEW therefore end before those bound to DESTROY.
        emit(f, FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        emit(f, FragmentEvent.DESTROY);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        // DETACH is the final event for a fragment instance; no later callback reaches its
        // subject.
        emit(f, FragmentEvent.DETACH);
    }

    private static class SingletonHolder {
        private static final FragmentLifecycleForRxLifecycle INSTANCE = new FragmentLifecycleForRxLifecycle();
    }
}
