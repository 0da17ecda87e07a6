/*
 * Holds typed references to the six views of the item_migration layout for the data-binding
 * library. Every static inflate and bind overload ends in a ViewDataBinding call keyed by
 * R.layout.item_migration. The library builds the concrete subclass and hands the found views to
 * the protected constructor. Overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package com.valledor.market.databinding;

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

public abstract class ItemMigrationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvErrors;

  @NonNull
  public final TextView tvTitle;

  protected ItemMigrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivError, ImageView ivIcon, TextView tv1, TextView tvDescription, TextView tvErrors,
      TextView tvTitle) {
    // _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks; this
    // class only stores the view references.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivError = ivError;
    this.ivIcon = ivIcon;
    this.tv1 = tv1;
    this.tvDescription = tvDescription;
    this.tvErrors = tvErrors;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added under root; either way the binding
    // returned is the one for the new layout.
    return ViewDataBinding.<ItemMigrationBinding>inflateInternal(inflater, R.layout.item_migration, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the new root gets no layout params from a parent.
    return ViewDataBinding.<ItemMigrationBinding>inflateInternal(inflater, R.layout.item_migration, null, false, component);
  }

  public static ItemMigrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMigrationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds for a view inflated from item_migration, since the library picks the
    // binding class by the layout id passed here.
    return (ItemMigrationBinding)bind(component, view, R.layout.item_migration);
  }
}
