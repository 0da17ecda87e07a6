/*
 * Holds typed references to the views of the one-click upgrade detail dialog and produces them by
 * inflating that layout or by wrapping an inflated view. The inflate and bind overloads all pass
 * the layout id to the data binding library, which returns the concrete subclass. That subclass
 * calls the constructor here, which stores the four references and registers the nested
 * dialogButtons binding with this one.
 */
package com.valledor.market.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class DialogOneClickUpgradeDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout buttonsContainer;

  @NonNull
  public final LayoutDialogButtonsBinding dialogButtons;

  @NonNull
  public final RecyclerView rvOneClickUpgradeDetail;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount tells the base class how many observed slots exist; the subclass gives 1,
   * used for dialogButtons.
   */
  protected DialogOneClickUpgradeDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout buttonsContainer, LayoutDialogButtonsBinding dialogButtons,
      RecyclerView rvOneClickUpgradeDetail, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsContainer = buttonsContainer;
    this.dialogButtons = dialogButtons;
    // Registers this binding as the container of the buttons binding, so its rebind requests go
    // through this binding.
    setContainedBinding(this.dialogButtons);
    this.rvOneClickUpgradeDetail = rvOneClickUpgradeDetail;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component for callers that have no custom one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogOneClickUpgradeDetailBinding>inflateInternal(inflater, R.layout.dialog_one_click_upgrade_detail, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so attaching getRoot() to the dialog is left to the
    // caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOneClickUpgradeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the root view's layout params are not generated from a parent
    // here.
    return ViewDataBinding.<DialogOneClickUpgradeDetailBinding>inflateInternal(inflater, R.layout.dialog_one_click_upgrade_detail, null, false, component);
  }

  public static DialogOneClickUpgradeDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOneClickUpgradeDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view tree instead of inflating, then casts the result; the view is
    // expected to come from dialog_one_click_upgrade_detail.
    return (DialogOneClickUpgradeDetailBinding)bind(component, view, R.layout.dialog_one_click_upgrade_detail);
  }
}
