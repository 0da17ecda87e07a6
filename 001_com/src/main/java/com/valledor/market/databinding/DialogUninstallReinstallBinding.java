/*
 * Holds typed references to the views of the uninstall and reinstall dialog, including a progress
 * widget from the shared widget library. It creates them by inflating that layout or by binding an
 * already inflated view. All overloads go through the data binding library, which returns the
 * concrete subclass. That subclass passes eight views or bindings to the constructor here, which
 * stores them and registers the included buttons binding as a child of this one.
 */
package com.valledor.market.databinding;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;
import com.valledor.uiwidgets.view.BubbleProgressView;

public abstract class DialogUninstallReinstallBinding extends ViewDataBinding {
  /**
   * Unlike the other dialog bindings, the included buttons binding is named buttons here and has
   * no separate container view field.
   */
  @NonNull
  public final LayoutDialogButtonsBinding buttons;

  @NonNull
  public final CheckBox cbBackupData;

  @NonNull
  public final LinearLayout content;

  /**
   * Custom view type from the widget library, held here like any other view reference.
   */
  @NonNull
  public final BubbleProgressView progressView;

  @NonNull
  public final RecyclerView rvUninstallReinstallMessages;

  @NonNull
  public final TextView tvCheckboxMessage;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments arrive in field order; _localFieldCount is 1 in the subclass, the single observed
   * slot used for buttons.
   */
  protected DialogUninstallReinstallBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutDialogButtonsBinding buttons, CheckBox cbBackupData,
      LinearLayout content, BubbleProgressView progressView,
      RecyclerView rvUninstallReinstallMessages, TextView tvCheckboxMessage, TextView tvContent,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttons = buttons;
    // Makes this binding the container of buttons, so a rebind the child requests is carried out
    // through this binding.
    setContainedBinding(this.buttons);
    this.cbBackupData = cbBackupData;
    this.content = content;
    this.progressView = progressView;
    this.rvUninstallReinstallMessages = rvUninstallReinstallMessages;
    this.tvCheckboxMessage = tvCheckboxMessage;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DialogUninstallReinstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not provide one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUninstallReinstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUninstallReinstallBinding>inflateInternal(inflater, R.layout.dialog_uninstall_reinstall, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUninstallReinstallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching; the caller must place getRoot() into a
    // dialog or hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUninstallReinstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root's layout params are not built from a parent here.
    return ViewDataBinding.<DialogUninstallReinstallBinding>inflateInternal(inflater, R.layout.dialog_uninstall_reinstall, null, false, component);
  }

  public static DialogUninstallReinstallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUninstallReinstallBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing tree rather than inflating; the view should come from
    // dialog_uninstall_reinstall for the cast to hold.
    return (DialogUninstallReinstallBinding)bind(component, view, R.layout.dialog_uninstall_reinstall);
  }
}
