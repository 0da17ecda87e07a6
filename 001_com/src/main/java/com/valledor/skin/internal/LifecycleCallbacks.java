/*
 * Tracks live activities and the one resumed most recently, and recreates activities when the skin
 * changes. Each created activity gets skin resources through ReflectionHelper while a skin is
 * current. onSkinChange is called by SkinManager after the application context has been updated;
 * it posts a recreate of every tracked activity to the UI thread of the last resumed activity.
 */
package com.valledor.skin.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valledor.skin.Skin;
import com.valledor.skin.SkinManager;
import com.valledor.skin.callback.OnSkinChangeListener;
import com.valledor.skin.util.ReflectionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, OnSkinChangeListener {
    private static final String TAG = "SkinLifecycleCallbacks";
    private static final boolean DEBUG = false;

    /**
     * Weak, so a finished activity can still be collected; it serves only as the runOnUiThread
     * target.
     */
    private WeakReference<Activity> mCurrActivity;

    private final List<Activity> mActivities = new ArrayList<>();

    public LifecycleCallbacks() {
        SkinManager.getInstance().addOnSkinChangeListener(this);
    }

    @Override
    public void onSkinChange(Skin skin) {
        if (!SkinManager.getInstance().configs().isRecreateAfterApplied()) {
            return;
        }
        // If no activity has resumed yet, or the last one has been collected, nothing is
        // recreated, even when activities are tracked.
        if (mCurrActivity == null) {
            return;
        }
        Activity activity = mCurrActivity.get();
        if (activity == null) {
            return;
        }
        // Posting keeps recreate on the main thread. Recreated activities come back through
        // onActivityCreated, which installs the new resources when a skin is set.
        activity.runOnUiThread(() -> {
            for (Activity recreateActivity : mActivities) {
                recreateActivity.recreate();
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
        // The check reads SkinManager's current skin, so an activity created after clearSkin keeps
        // the host resources.
        if (isSkinEnabled()) {
            ReflectionHelper.setSkinResources(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    private boolean isSkinEnabled() {
        return SkinManager.getInstance().getCurrentSkin() != null;
    }
}
