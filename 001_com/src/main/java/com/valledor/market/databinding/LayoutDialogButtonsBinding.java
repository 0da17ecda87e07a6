/*
 * Holds the two dividers and the cancel and confirm text views of the layout_dialog_buttons layout
 * for data binding. Every static inflate and bind overload resolves to a ViewDataBinding call with
 * R.layout.layout_dialog_buttons. The library then creates the concrete subclass, which supplies
 * the views to the protected constructor. Overloads without a component argument pass
 * DataBindingUtil's default component.
 */
package com.valledor.market.databinding;

import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class LayoutDialogButtonsBinding extends ViewDataBinding {
  /**
   * line and topLine are typed as plain View, so only View methods such as setVisibility apply
   * without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final View topLine;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvConfirm;

  protected LayoutDialogButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View line, View topLine, AppCompatTextView tvCancel, AppCompatTextView tvConfirm) {
    // The parent keeps the root and the observed-field count; the four views are stored as given,
    // with no checks here.
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.topLine = topLine;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDialogButtonsBinding>inflateInternal(inflater, R.layout.layout_dialog_buttons, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutDialogButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attaching, so the inflated root carries no parent layout params.
    return ViewDataBinding.<LayoutDialogButtonsBinding>inflateInternal(inflater, R.layout.layout_dialog_buttons, null, false, component);
  }

  public static LayoutDialogButtonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogButtonsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from layout_dialog_buttons, since the library
    // picks the class by this layout id.
    return (LayoutDialogButtonsBinding)bind(component, view, R.layout.layout_dialog_buttons);
  }
}
