/*
 * Base screen that builds its content view from the layout id a subclass supplies, then applies
 * full-screen system UI flags, lets ARouter inject fields and finally hands control to init. It
 * also swallows rapid repeat touch-downs when a subclass sets a positive interval. It owns an
 * activity-scoped cache taken from the application's factory and exposes a BehaviorSubject of
 * lifecycle events for RxLifecycle binding. On destroy it passes itself to the application's
 * SnackBarHelper, if one exists.
 */
package com.valledor.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valledor.base.cache.Cache;
import com.valledor.base.cache.CacheType;
import com.valledor.base.integration.lifecycle.ActivityLifecycleable;
import com.valledor.base.utils.AppUtils;
import com.valledor.base.utils.Preconditions;
import com.valledor.base.utils.SnackBarHelper;
import com.valledor.base.view.BaseActivityView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActivityView, ActivityLifecycleable {
    protected View mContentView;

    protected Cache<String, Object> mCache;
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so late binders still see
     * the current lifecycle state.
     */
    private final BehaviorSubject<ActivityEvent> mLifecycleSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView calls layout() once and onCreate calls it again, so layout must return the same
        // id both times. A 0 id skips setContentView, leaving mContentView unattached.
        mContentView = initView(getLayoutInflater(), savedInstanceState);
        try {
            //layout 返回 0 时不调用 setContentView()
            if (layout(savedInstanceState) != 0) {
                setContentView(mContentView);
            }
        } catch (Exception e) {
            // Inflation errors are rethrown so a broken layout crashes; any other exception is
            // only printed.
            if (e instanceof InflateException)
                throw e;
            e.printStackTrace();
        }
        hideNavigationBar();
        //Arouter
        ARouter.getInstance().inject(this);
        // init runs last, after the view is set, the UI flags are applied and ARouter has filled
        // annotated fields.
        this.init(savedInstanceState);
    }

    protected View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        int layoutResID = layout(savedInstanceState);
        try {
            return inflater.inflate(layoutResID, null);
        } catch (Exception e) {
            // A broken layout still crashes, as onCreate expects; other failures give no view.
            if (e instanceof InflateException)
                throw e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager appManager = AppManager.getAppManager();
        SnackBarHelper snackBarHelper = appManager.getSnackBarHelper();
        // The helper is optional on AppManager; when none is set, nothing is done.
        if (snackBarHelper != null) {
            snackBarHelper.fixSnackBarLeakageBug(this);
        }
    }

    /**
     * 上次点击的时间
     */
    private long lastClickTime;

    /**
     * 需要进行检测防抖击的按钮
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A non-positive interval, such as the default -1, turns debouncing off. Only ACTION_DOWN
        // is checked, and returning true consumes that down before it reaches the window's views.
        if (preventDoubleClickTime() > 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isFastDoubleClick()) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击间隔
     *
     * @return
     */
    private boolean isFastDoubleClick() {
        // lastClickTime moves only on accepted downs, so blocked taps do not extend the window.
        // With an interval of 500: a down at 1000 passes, one at 1300 gives 300 and is blocked,
        // and one at 1600 gives 600 and passes. A negative gap, after a clock change, counts as a
        // new tap and resets the time.
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 <= timeD && timeD <= preventDoubleClickTime()) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 短时间内按钮多次点击间隔
     *
     * @return
     */
    @Override
    public long preventDoubleClickTime() {
        // Subclasses return a positive number of milliseconds to enable debouncing.
        return -1L;
    }


    @Override
    public void showMessage(CharSequence message, int level) {
        Preconditions.checkNotNull(message);
        AppUtils.showMessage(message, level, false, false);
    }

    /**
     * 是否使用 {@link android.support.v4.app.Fragment}
     * 使用  {@link com.valledor.base.view.BaseFragmentActivityView#useFragment} 方法
     *
     * @return
     */
    @Override
    public boolean useFragment() {
        return false;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * 这个 {@link Cache} 的生命周期等同于 {@link Activity}
     * 可向这个 {@link Cache} 中存取一些当前 {@link Activity} 需要长期持有的对象,做缓存等操作
     * 设计的目的是为了方便对一些实体进行复用
     */
    @Override
    public synchronized Cache<String, Object> provideCache() {
        // Built lazily on first request from the factory BaseApplication creates in
        // attachBaseContext. The method is synchronized so concurrent first calls share one
        // instance.
        if (mCache == null) {
            mCache = BaseApplication.getCacheFactory().build(CacheType.ACTIVITY_CACHE);
        }
        return mCache;
    }


    /**
     * 隐藏虚拟按键
     */
    protected void hideNavigationBar() {
        int uiOptions = getViewFlags();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Replaces the window's whole systemUiVisibility value with getViewFlags() rather than
        // merging into the existing flags.
        params.systemUiVisibility = uiOptions;
        window.setAttributes(params);
    }

    /**
     * 重写要隐藏的flag
     *
     * @return SYSTEM_UI_FLAG_HIDE_NAVIGATION（隐藏NavigationBar）
     */
    public int getViewFlags() {
        // From KitKat the sticky immersive flag lets swiped-in bars hide again on their own;
        // earlier versions lack it and use LOW_PROFILE instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 黏性强制隐藏
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            return View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
    }

    @Override
    public Subject<ActivityEvent> provideLifecycleSubject() {
        return mLifecycleSubject;
    }

    /**
     * 获取当前Activity
     */
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    /**
     * 获取当前上下文
     */
    @Override
    public Context getContext() {
        return this;
    }
}
