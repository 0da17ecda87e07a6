/*
 * Declares typed access to the three views of the default_toolbar layout on top of the
 * data-binding base class. Other bindings in this package reach it either by binding an existing
 * toolbar view or through an include. Each inflate and bind overload delegates to the base class
 * with the default_toolbar layout id, uses DataBindingUtil's default component when none is given,
 * and casts the result.
 */
package com.valledor.market.databinding;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class DefaultToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  protected DefaultToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLeft, Toolbar toolbar, TextView tvTitle) {
    // The base class sizes its array of observed local fields from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DefaultToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (DefaultToolbarBinding)inflateInternal(inflater, R.layout.default_toolbar, root, attachToRoot, component);
  }

  @NonNull
  public static DefaultToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (DefaultToolbarBinding)inflateInternal(inflater, R.layout.default_toolbar, null, false, component);
  }

  /**
   * ActivityFirmwareUpgradeBinding and ActivityTerminalConnectBinding call this form to wrap a
   * toolbar view found inside their own layouts.
   */
  public static DefaultToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DefaultToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (DefaultToolbarBinding)bind(component, view, R.layout.default_toolbar);
  }
}
