/*
 * Contract for fragment views. They expose their argument Bundle, inflate and return their content
 * view from an inflater and an optional parent, and reach both their BaseFragment and a host
 * activity typed as T.
 */
package com.valledor.base.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valledor.base.BaseActivity;
import com.valledor.base.BaseFragment;

public interface BaseFragmentView<T extends BaseActivity> extends IView {

    Bundle getBundle();

    View layout(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState);

    View getContentView();

    BaseFragment getFragment();

    T getBaseActivity();
}
