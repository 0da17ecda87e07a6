/*
 * Declares the fifteen view fields of the item_upgrade_list layout for data binding: seven text
 * views, two image views, three LinearLayouts, a progress bar, a Group and a RecyclerView.
 * ItemUpgradeListBindingImpl finds them and passes them to the protected constructor in parameter
 * order. Instances come only from the static inflate and bind overloads, each keyed by
 * R.layout.item_upgrade_list. Overloads without a component use DataBindingUtil's default.
 */
package com.valledor.market.databinding;

import android.support.constraint.Group;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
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

public abstract class ItemUpgradeListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btInstallSuccess;

  @NonNull
  public final LinearLayout btInstalling;

  @NonNull
  public final AppCompatTextView btUpgrade;

  /**
   * Setting visibility on this Group applies it to each view the Group references in the layout,
   * so those views change together.
   */
  @NonNull
  public final Group groupProgress;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout pbWaiting;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This class sets no adapter on rvBrief; code using the binding must supply one before the list
   * can show rows.
   */
  @NonNull
  public final RecyclerView rvBrief;

  @NonNull
  public final TextView tvChannel;

  @NonNull
  public final TextView tvCurrentVersion;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final AppCompatTextView tvSize;

  @NonNull
  public final TextView tvVersion;

  /**
   * view is the LinearLayout with id view, bindings[1] in the Impl. The layout root is a different
   * LinearLayout, reached through getRoot.
   */
  @NonNull
  public final LinearLayout view;

  protected ItemUpgradeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btInstallSuccess, LinearLayout btInstalling, AppCompatTextView btUpgrade,
      Group groupProgress, ImageView imageView, LinearLayout pbWaiting, ProgressBar progressBar,
      RecyclerView rvBrief, TextView tvChannel, TextView tvCurrentVersion, TextView tvName,
      TextView tvProgress, AppCompatTextView tvSize, TextView tvVersion, LinearLayout view) {
    // The Impl passes 0 here, as the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btInstallSuccess = btInstallSuccess;
    this.btInstalling = btInstalling;
    this.btUpgrade = btUpgrade;
    this.groupProgress = groupProgress;
    this.imageView = imageView;
    this.pbWaiting = pbWaiting;
    this.progressBar = progressBar;
    this.rvBrief = rvBrief;
    this.tvChannel = tvChannel;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvName = tvName;
    this.tvProgress = tvProgress;
    this.tvSize = tvSize;
    this.tvVersion = tvVersion;
    this.view = view;
  }

  @NonNull
  public static ItemUpgradeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUpgradeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new tree is added under root; the binding for the inflated
    // layout is returned in both cases.
    return ViewDataBinding.<ItemUpgradeListBinding>inflateInternal(inflater, R.layout.item_upgrade_list, root, attachToRoot, component);
  }

  @NonNull
  public static ItemUpgradeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemUpgradeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the new root gets no layout params from a parent and stays detached.
    return ViewDataBinding.<ItemUpgradeListBinding>inflateInternal(inflater, R.layout.item_upgrade_list, null, false, component);
  }

  public static ItemUpgradeListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemUpgradeListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds if view was inflated from item_upgrade_list, since the library
    // chooses the class by that id.
    return (ItemUpgradeListBinding)bind(component, view, R.layout.item_upgrade_list);
  }
}
