/*
 * Declares the eleven view fields of the item_upgrade_group layout for use through data binding.
 * ItemUpgradeGroupBindingImpl looks the views up and passes them to the protected constructor.
 * Callers reach an instance only through the static inflate or bind overloads, all keyed by
 * R.layout.item_upgrade_group. Overloads lacking a component use DataBindingUtil's default one.
 */
package com.valledor.market.databinding;

import android.support.constraint.Group;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class ItemUpgradeGroupBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView btUpgrade;

  /**
   * A ConstraintLayout Group applies its visibility to each view it references, so changing
   * groupProgress shows or hides those views together. The ids it lists are set in the layout.
   */
  @NonNull
  public final Group groupProgress;

  @NonNull
  public final ImageView ivExpandIndicator;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final LinearLayout pbWaiting;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final TextView tvVersion;

  /**
   * The field named view is the LinearLayout with id view, which is bindings[1] in the Impl. It is
   * not the layout root; that separate LinearLayout is reached through getRoot.
   */
  @NonNull
  public final LinearLayout view;

  protected ItemUpgradeGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView btUpgrade, Group groupProgress, ImageView ivExpandIndicator,
      ImageView ivInfo, LinearLayout pbWaiting, ProgressBar progressBar, TextView tvName,
      TextView tvProgress, AppCompatTextView tvSize, TextView tvVersion, LinearLayout view) {
    // The Impl passes 0 here, so ViewDataBinding registers no observable fields for this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.btUpgrade = btUpgrade;
    this.groupProgress = groupProgress;
    this.ivExpandIndicator = ivExpandIndicator;
    this.ivInfo = ivInfo;
    this.pbWaiting = pbWaiting;
    this.progressBar = progressBar;
    this.tvName = tvName;
    this.tvProgress = tvProgress;
    this.tvSize = tvSize;
    this.tvVersion = tvVersion;
    this.view = view;
  }

  @NonNull
  public static ItemUpgradeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUpgradeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added under root before the binding is returned.
    return ViewDataBinding.<ItemUpgradeGroupBinding>inflateInternal(inflater, R.layout.item_upgrade_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUpgradeGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUpgradeGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemUpgradeGroupBinding>inflateInternal(inflater, R.layout.item_upgrade_group, null, false, component);
  }

  public static ItemUpgradeGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUpgradeGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view coming from item_upgrade_group, because the library selects the
    // binding class by that layout id.
    return (ItemUpgradeGroupBinding)bind(component, view, R.layout.item_upgrade_group);
  }
}
