/*
 * Narrows the activity view contract to a BaseFragmentActivity host that can place a fragment into
 * a given layout container.
 */
package com.valledor.base.view;

import android.support.v4.app.Fragment;

import com.valledor.base.BaseFragmentActivity;

public interface BaseFragmentActivityView extends BaseActivityView {
    
    @Override
    BaseFragmentActivity getActivity();

    void showFragment(int layoutId, Fragment fragment);
}
