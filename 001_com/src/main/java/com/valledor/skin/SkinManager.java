/*
 * Process-wide singleton that owns the current skin and drives every change to it. init creates
 * the SkinLoader and registers LifecycleCallbacks, whose constructor adds itself as a listener;
 * init must run first, because loadSkin and applySkin throw otherwise. applySkin loads through
 * SkinLoader, stores the result as current and calls notifySkinChanged, which installs or clears
 * skin resources on the application context and then informs listeners, the lifecycle callback
 * last so its activity recreation follows everyone else. SkinResources reads getCurrentSkin on
 * each lookup, so a stored skin affects every resource read made after it is set.
 */
package com.valledor.skin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.valledor.skin.callback.OnSkinChangeListener;
import com.valledor.skin.internal.LifecycleCallbacks;
import com.valledor.skin.internal.SkinLoader;
import com.valledor.skin.util.AppCompatFixHelper;
import com.valledor.skin.util.ReflectionHelper;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    /**
     * volatile is what makes the double-checked locking in getInstance work: a thread that sees a
     * non-null INSTANCE also sees it fully constructed.
     */
    private static volatile SkinManager INSTANCE;

    private boolean mInitialized = false;
    private boolean mHasFixedAppCompat = false;
    private Context mAppContext;
    private Skin mCurrSkin;
    private SkinLoader mSkinLoader;

    private final SkinConfigs mSkinConfigs = new SkinConfigs();
    private final List<OnSkinChangeListener> mSkinChangeListeners = new ArrayList<>();

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SkinManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SkinManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 用于初始化
     */
    public SkinManager init(Application app) {
        // Later calls are no-ops, so only the first Application is kept and only one
        // LifecycleCallbacks is registered.
        if (mInitialized) {
            return this;
        }
        mAppContext = app;
        mInitialized = true;
        mSkinLoader = new SkinLoader(app);
        // 注册 Activity 生命周期回调
        app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        return this;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public SkinConfigs configs() {
        return mSkinConfigs;
    }

    public void addOnSkinChangeListener(OnSkinChangeListener changeListener) {
        mSkinChangeListeners.add(changeListener);
    }

    public void removeOnSkinChangeListener(OnSkinChangeListener changeListener) {
        mSkinChangeListeners.remove(changeListener);
    }

    public Skin getCurrentSkin() {
        return mCurrSkin;
    }

    /**
     * Returns early when no skin is set, so listeners are notified only on an actual change.
     */
    public void clearSkin() {
        if (mCurrSkin == null) {
            return;
        }
        mCurrSkin = null;
        notifySkinChanged(null);
    }

    /**
     * 加载皮肤
     */
    public Skin loadSkin(String skin, SkinSource skinSource) {
        if (mSkinLoader == null) {
            throw new IllegalStateException("Please call init() before load a skin");
        }
        // Every exception raised inside this try returns null: a missing file, an unknown package,
        // a null skinSource and the unknown-source case alike. Only a call made before init throws
        // to the caller.
        try {
            switch (skinSource) {
                case Assets:
                    return mSkinLoader.loadSkinFromAssets(mAppContext, skin);
                case Storage:
                    return mSkinLoader.loadSkinFromStorage(skin);
                case Installed:
                    return mSkinLoader.loadInstalledSkin(skin);
                default:
                    throw new IllegalStateException("Unknown skin source: " + skinSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载并应用皮肤
     *
     * @param skin       资源路径、存储路径或已安装皮肤的包名
     * @param skinSource 皮肤来源 {@link SkinSource}
     */
    public Result applySkin(String skin, SkinSource skinSource) {
        if (mSkinLoader == null) {
            throw new IllegalStateException("Please call init() before apply a skin");
        }

        // A null or empty string clears the skin. For example, applySkin("", Assets) with a skin
        // set nulls it, notifies listeners with null and returns a successful Result whose getSkin
        // is null.
        if (TextUtils.isEmpty(skin)) {
            if (mCurrSkin != null) {
                mCurrSkin = null;
                notifySkinChanged(null);
            }
            return new Result();
        }

        Result result;
        try {
            Skin loadedSkin = loadSkin(skin, skinSource);
            // loadSkin prints and swallows its errors, so a failed load lands here as null: it is
            // reported as a failure, with the previous skin kept.
            if (loadedSkin == null) {
                return new Result(new IllegalStateException("Cannot load skin: " + skin));
            }
            // The skin is stored before notifying, because SkinResources and listeners read it
            // through getCurrentSkin.
            mCurrSkin = loadedSkin;
            result = new Result(loadedSkin);
            notifySkinChanged(loadedSkin);
        } catch (Exception e) {
            // Exceptions from notifySkinChanged or from a listener land here. By then mCurrSkin
            // already holds the new skin, and the failure Result leaves it in place.
            e.printStackTrace();
            result = new Result(e);
        }
        return result;
    }

    private void notifySkinChanged(Skin skin) {
        // 仅在首次换肤时调用，在设置资源前执行
        if (!mHasFixedAppCompat) {
            AppCompatFixHelper.fixVectorDrawable();
            mHasFixedAppCompat = true;
        }

        // 设置/清除换肤资源
        if (skin != null) {
            ReflectionHelper.setSkinResources(mAppContext);
        } else {
            ReflectionHelper.clearSkinResources(mAppContext);
        }

        // 通知监听器，生命周期回调最后通知
        OnSkinChangeListener lifecycleCallback = null;
        // Other listeners are called in the order they were added. If the list held several
        // LifecycleCallbacks, only the last one found would be called; init registers just one.
        for (OnSkinChangeListener changeListener : mSkinChangeListeners) {
            if (changeListener instanceof LifecycleCallbacks) {
                lifecycleCallback = changeListener;
                continue;
            }
            changeListener.onSkinChange(skin);
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onSkinChange(skin);
        }
    }
}
