/*
 * Activity base that swaps fragments in a container by hiding the shown one and then showing or
 * adding the next, tagging each added fragment with its class name. That tag is the lookup key for
 * getFragment and newOrGetFragment, and it is what onSaveInstanceState stores. So after the system
 * recreates the activity, onRestoreInstanceState can point currentFragment back at the restored
 * instance.
 */
package com.valledor.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valledor.base.view.BaseFragmentActivityView;

public abstract class BaseFragmentActivity extends BaseActivity implements BaseFragmentActivityView {
    //用于解决内存重启时,Fragment的重叠问题
    private static final String KEY_STATE_CURRENT_FRAGMENT = "KEY_STATE_CURRENT_FRAGMENT";
    protected Fragment currentFragment;


    /**
     * 通过类获取fragment对象
     *
     * @param fragmentClazz Fragment类
     * @param <F>
     * @return
     */
    protected final <F extends Fragment> F getFragment(Class<F> fragmentClazz) {
        // Unchecked cast; returns null when no fragment with that class-name tag is in the
        // manager.
        return (F) getSupportFragmentManager().findFragmentByTag(fragmentClazz.getName());
    }

    /**
     * 如果没有添加fragment则新建
     *
     * @param fragmentClazz
     * @param <F>
     * @return
     */
    protected final synchronized <F extends Fragment> F newOrGetFragment(Class<F> fragmentClazz) throws InstantiationException, IllegalAccessException {
        // A new instance comes from the no-argument constructor and is not yet added; showFragment
        // adds it. Instantiation errors propagate to the caller.
        Fragment fragment = getFragment(fragmentClazz);
        return fragment == null ? fragmentClazz.newInstance() : (F) fragment;
    }


    /**
     * Activity 被系统回收后重建时恢复当前显示的 Fragment
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing or empty tag leaves currentFragment unchanged.
        String currentFragmentTag = savedInstanceState.getString(KEY_STATE_CURRENT_FRAGMENT);
        if (currentFragmentTag != null && !currentFragmentTag.isEmpty()) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (currentFragment != null) {
            // Stores the class name, which matches the tag used in showFragment, so the lookup on
            // restore finds the same fragment.
            outState.putString(KEY_STATE_CURRENT_FRAGMENT, currentFragment.getClass().getName());
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * 通过 hide 和 show 切换 Fragment,不产生新的view
     *
     * @param containerId    fragment存放的父容器
     * @param currentFragment 显示哪个Fragment类
     */
    @Override
    public final void showFragment(int containerId, Fragment currentFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //隐藏当前的 Fragment
        if (this.currentFragment != null) {
            // The parameter shadows the field, so this.currentFragment is the fragment being
            // hidden.
            transaction.hide(this.currentFragment);
        }
        this.currentFragment = currentFragment;
        //显示或者新增
        if (currentFragment.isAdded()) {
            transaction.show(currentFragment);
        } else {
            // Tagging by class name means getFragment can find one fragment per class in the
            // manager.
            transaction.add(containerId, currentFragment, currentFragment.getClass().getName());
        }

        // commit() is scheduled rather than run at once, while the field already names the new
        // fragment.
        transaction.commit();
    }

    /**
     * 是否使用 {@link android.support.v4.app.Fragment}
     * 使用  {@link com.valledor.base.view.BaseFragmentActivityView#useFragment} 方法
     *
     * @return
     */
    @Override
    public final boolean useFragment() {
        return true;
    }

    @Override
    public BaseFragmentActivity getActivity() {
        return this;
    }
}
