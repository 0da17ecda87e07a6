/*
 * Holds typed references to the views of the migration dialog layout and creates them either by
 * inflating that layout or by wrapping a view that was already inflated. All static inflate and
 * bind overloads end in the data binding library, which builds the concrete subclass that fills
 * these fields. The constructor stores each view and then registers the nested buttons binding, so
 * that binding's rebind requests are routed through this one.
 */
package com.valledor.market.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class DialogMigrationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout buttonsContainer;

  @NonNull
  public final CheckBox cbDoNotRemind;

  @NonNull
  public final LayoutDialogButtonsBinding dialogButtons;

  @NonNull
  public final RecyclerView rvMigrations;

  @NonNull
  public final TextView tvTitle;

  /**
   * _localFieldCount is the number of observed slots the subclass tracks; the subclass passes 1,
   * which is the slot for dialogButtons.
   */
  protected DialogMigrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout buttonsContainer, CheckBox cbDoNotRemind, LayoutDialogButtonsBinding dialogButtons,
      RecyclerView rvMigrations, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonsContainer = buttonsContainer;
    this.cbDoNotRemind = cbDoNotRemind;
    this.dialogButtons = dialogButtons;
    // Makes this binding the container of the included buttons binding, so a rebind the child asks
    // for is run through this binding rather than on its own.
    setContainedBinding(this.dialogButtons);
    this.rvMigrations = rvMigrations;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component, so callers that have no custom component never pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMigrationBinding>inflateInternal(inflater, R.layout.dialog_migration, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller must add getRoot() to a hierarchy
    // itself, and the root's layout params are not resolved against a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMigrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogMigrationBinding>inflateInternal(inflater, R.layout.dialog_migration, null, false, component);
  }

  public static DialogMigrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMigrationBinding bind(@NonNull View view, @Nullable Object component) {
    // No new views are created: the existing tree is wrapped and the result cast to this type, so
    // the view should come from the migration dialog layout.
    return (DialogMigrationBinding)bind(component, view, R.layout.dialog_migration);
  }
}
