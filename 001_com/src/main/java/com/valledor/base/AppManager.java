package com.valledor.base;

import android.app.Activity;

import com.valledor.base.utils.SnackBarHelper;

/**
 * 管理当前显示的 {@link Activity} 及其上最近一次显示的 SnackBar。
 * The current activity is set by ActivityLifecycle when an activity is created or resumed and
 * cleared when that activity is destroyed.
 */
public final class AppManager {
    /**
     * Read and written under the instance lock, because lifecycle callbacks and message calls from
     * any thread reach it.
     */
    private Activity mCurrentActivity;
    private SnackBarHelper mSnackBarHelper;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public synchronized void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * Clears the current activity only when it is this one, so a destroy that comes after the next
     * activity's resume keeps that next activity.
     */
    public synchronized void removeActivity(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    /**
     * Not synchronized; AppUtils.showMessage sets it on the main thread, so read it there too.
     */
    public SnackBarHelper getSnackBarHelper() {
        return mSnackBarHelper;
    }

    public void setSnackBarHelper(SnackBarHelper snackBarHelper) {
        this.mSnackBarHelper = snackBarHelper;
    }

    private static class SingletonHolder {
        /**
         * The holder class puts off creation until the first getAppManager() call, and class
         * initialization runs it only once.
         */
        private static final AppManager INSTANCE = new AppManager();
    }
}
