/*
 * Logs one debug line per fragment lifecycle event, made of the fragment's toString and the
 * callback name. Eight events are covered, while attach, detach, activity-created and save-state
 * events fall through to the empty defaults of the base class.
 */
package com.valledor.market.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valledor.util.log.LogUtils;

import java.util.Locale;

/**
 * Applied to the fragments of every activity that uses fragments: each lifecycle step is logged,
 * as ActivityLifecycleCallbacksImpl does for activities.
 */
public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        // Locale.CHINA fixes only the formatting rules; with just a %s the text is the same in any
        // locale: the fragment's toString, then " - onFragmentCreated".
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentCreated", f));
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // The view and saved state are ignored; only the fragment is named.
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentViewCreated", f));
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentStarted", f));
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentResumed", f));
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentPaused", f));
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentStopped", f));
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        // Reports the view's teardown, which comes before onFragmentDestroyed for the same
        // fragment.
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentViewDestroyed", f));
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onFragmentDestroyed", f));
    }
}
