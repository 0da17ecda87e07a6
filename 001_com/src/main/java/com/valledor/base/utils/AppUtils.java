/*
 * Static helpers built on a process-wide Application that setApplication stores. They cover
 * installed-app version lookup through PackageManager, user messages, and RecyclerView setup.
 * showMessage first moves to the main thread when needed. It then shows a coloured SnackBar on the
 * current activity taken from AppManager and records that SnackBar there. When no activity is
 * current, it falls back to a Toast on the application context.
 */
package com.valledor.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.Toast;

import com.valledor.base.AppManager;
import com.valledor.base.view.MessageLevel;

/**
 * App 工具类: 全局 Context、已安装应用版本、消息提示、RecyclerView 配置
 */
public class AppUtils {
    /**
     * Null until setApplication is called; getContext() and the Toast fallback in showMessage both
     * read it.
     */
    private static Application sApplication;

    private AppUtils() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    /**
     * 已安装应用的版本名, 未安装时返回 null
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? null : info.versionName;
    }

    /**
     * 已安装应用的版本号, 未安装时返回 0
     */
    public static long getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return 0;
        }
        // getLongVersionCode exists only from API 28 (P). On older releases the int field is
        // widened, so a versionCode of 42 becomes 42L.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 return only the basic fields, which include versionName and versionCode. A
            // package that is not installed throws NameNotFoundException, which is mapped to null
            // here.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 在当前 Activity 上以 SnackBar 显示消息, 没有 Activity 时用 Toast
     *
     * @param level  {@link MessageLevel}, picks the background colour
     * @param isLong LENGTH_LONG instead of LENGTH_SHORT
     * @param isTop  show at the top of the screen instead of the bottom
     */
    public static void showMessage(final CharSequence message, final int level, final boolean isLong, final boolean isTop) {
        // Views and Toasts must be used on the main thread. A call from any other thread posts the
        // same call, with the same arguments, through HandlerPostHelper and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            HandlerPostHelper.post(() -> showMessage(message, level, isLong, isTop));
            return;
        }
        Activity activity = AppManager.getAppManager().getCurrentActivity();
        // No activity is current, for example after the last one is destroyed, so there is no
        // content view to host a SnackBar.
        if (activity == null) {
            Toast.makeText(sApplication, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        // android.R.id.content is the root of the activity's content. ERROR gets one colour, WARN
        // another, and every other level a third.
        SnackBarHelper.Builder builder = SnackBarHelper.builder()
                .with(activity.findViewById(android.R.id.content))
                .setMessage(message)
                .setDuration(isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT)
                .setBackgroundColor(level == MessageLevel.ERROR ? Color.parseColor("#E53935")
                        : level == MessageLevel.WARN ? Color.parseColor("#FB8C00") : Color.parseColor("#323232"));
        if (isTop) {
            builder.setGravityFrameLayout(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        SnackBarHelper snackBarHelper = builder.build();
        // Stored before show(), so AppManager always holds the most recently built SnackBar,
        // replacing any earlier one.
        AppManager.getAppManager().setSnackBarHelper(snackBarHelper);
        snackBarHelper.show();
    }

    /**
     * 配置 RecyclerView
     */
    public static void configRecyclerView(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not alter its own size, so item updates skip
        // a full relayout of the parent.
        recyclerView.setHasFixedSize(true);
    }
}
