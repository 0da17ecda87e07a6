/*
 * Applies shared setup to every activity through the app-wide activity lifecycle callbacks. Each
 * created activity is locked to landscape. On its first start, the toolbar view in its layout is
 * bound and installed as the action bar with the built-in title hidden. That toolbar is given the
 * activity title if its own title text is empty, and its left icon is wired to back navigation. A
 * boolean intent extra records that the toolbar was set up: onActivityStarted sets it and
 * onActivityDestroyed removes it. The other callbacks only write a debug log line.
 */
package com.valledor.market.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.valledor.market.R;
import com.valledor.market.databinding.DefaultToolbarBinding;
import com.valledor.util.Consts;
import com.valledor.util.log.LogUtils;

import java.util.Locale;
import java.util.Objects;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityCreated", activity));

        // set activity orientation
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityStarted", activity));
        // onStart fires again each time the activity comes back into view, so the intent extra
        // limits the toolbar setup to once per activity until it is destroyed.
        if (!activity.getIntent().getBooleanExtra(Consts.IS_INIT_TOOLBAR_NAME, false)) {
            activity.getIntent().putExtra(Consts.IS_INIT_TOOLBAR_NAME, true);
            if (activity.findViewById(R.id.toolbar) != null) {
                View view = activity.findViewById(R.id.toolbar);
                if (view == null) return;
                // Gives null when the view was not inflated from a data-binding layout, and the
                // else branch below then falls back to plain id lookups.
                DefaultToolbarBinding binding = DataBindingUtil.bind(view);
                if (activity instanceof AppCompatActivity) {
                    AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                    appCompatActivity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
                    // The layout shows its own title in tv_title, so the action bar title is
                    // turned off to avoid showing two; requireNonNull throws if no action bar
                    // ended up installed.
                    Objects.requireNonNull(appCompatActivity.getSupportActionBar()).setDisplayShowTitleEnabled(false);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // setActionBar takes the framework Toolbar only from API 21. Below that no
                    // action bar is set, but the title and back icon are still wired.
                    activity.setActionBar((android.widget.Toolbar) activity.findViewById(R.id.toolbar));
                    Objects.requireNonNull(activity.getActionBar()).setDisplayShowTitleEnabled(false);
                }
                if (binding != null) {
                    String tvTitle = binding.tvTitle.getText().toString();
                    // Only an empty title is replaced, so text set in the layout wins over the
                    // activity label.
                    if (tvTitle == null || tvTitle.isEmpty()) {
                        binding.tvTitle.setText(activity.getTitle());
                    }
                    binding.ivLeft.setOnClickListener(v -> activity.onBackPressed());
                } else {
                    TextView tvTitle = activity.findViewById(R.id.tv_title);
                    if (tvTitle != null) {
                        String tvStr = tvTitle.getText().toString();
                        if (tvStr == null || tvStr.isEmpty()) {
                            tvTitle.setText(activity.getTitle());
                        }
                    }

                    if (activity.findViewById(R.id.iv_left) != null) {
                        activity.findViewById(R.id.iv_left).setOnClickListener(v -> activity.onBackPressed());
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityResumed", activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityPaused", activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityStopped", activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivitySaveInstanceState", activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.d(String.format(Locale.CHINA, "%s - onActivityDestroyed", activity));
        // Removes the flag set in onActivityStarted, so this intent no longer marks the toolbar as
        // set up.
        activity.getIntent().removeExtra(Consts.IS_INIT_TOOLBAR_NAME);
    }

    /**
     * 设置Activity的方向
     *
     * @param activity             Activity
     * @param screenOrientationVal SCREEN_ORIENTATION_* {@link android.content.pm.ActivityInfo}
     */
    private void setOrientation(Activity activity, int screenOrientationVal) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(screenOrientationVal);
    }
}
