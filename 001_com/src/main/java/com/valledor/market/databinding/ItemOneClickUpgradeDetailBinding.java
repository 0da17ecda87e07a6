/*
 * Exposes the icon, progress bar and two text views of the item_one_click_upgrade_detail layout as
 * final fields for data binding. Instances come only from the static inflate and bind overloads.
 * Each passes the layout id to ViewDataBinding, which constructs the concrete subclass. The
 * shorter overloads fill in DataBindingUtil's default component. An instance holds no state of its
 * own beyond these four references and what ViewDataBinding keeps.
 */
package com.valledor.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class ItemOneClickUpgradeDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvTitle;

  protected ItemOneClickUpgradeDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivIcon, ProgressBar progressBar, TextView tvDetail,
      TextView tvTitle) {
    // The parent records the root and the observed-field count; the four views are plain stored
    // references with no checks here.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.progressBar = progressBar;
    this.tvDetail = tvDetail;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOneClickUpgradeDetailBinding>inflateInternal(inflater, R.layout.item_one_click_upgrade_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument inflate with a null parent and attachToRoot false, reached through
    // the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOneClickUpgradeDetailBinding>inflateInternal(inflater, R.layout.item_one_click_upgrade_detail, null, false, component);
  }

  public static ItemOneClickUpgradeDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOneClickUpgradeDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casting succeeds only when view is the root of an item_one_click_upgrade_detail layout.
    return (ItemOneClickUpgradeDetailBinding)bind(component, view, R.layout.item_one_click_upgrade_detail);
  }
}
