/*
 * Contract for activity views: host activity, fragment use, a double-click guard time, and a
 * layout id chosen from saved state.
 */
package com.valledor.base.view;

import android.os.Bundle;

import com.valledor.base.BaseActivity;

public interface BaseActivityView extends IView {
    
    BaseActivity getActivity();

    boolean useFragment();

    long preventDoubleClickTime();

    int layout(Bundle savedInstanceState);
}
