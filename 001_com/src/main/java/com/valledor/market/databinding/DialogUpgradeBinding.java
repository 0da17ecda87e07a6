/*
 * Holds typed references to the ten views of the upgrade dialog layout and produces them by
 * inflating that layout or by wrapping an inflated view. Every inflate and bind overload passes
 * the dialog_upgrade layout id to the data binding library, which returns the concrete subclass.
 * That subclass supplies the views to the constructor here. Unlike the other dialog bindings,
 * there is no included binding, so nothing is registered as a child.
 */
package com.valledor.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class DialogUpgradeBinding extends ViewDataBinding {
  /**
   * A TextView rather than a Button, so click handling is attached through the View listener API.
   */
  @NonNull
  public final TextView btCancel;

  /**
   * A LinearLayout that groups views, used under this name as it stands; any click listener goes
   * on the whole layout.
   */
  @NonNull
  public final LinearLayout btUpgrade;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Plain ProgressBar reference; its progress and visibility are set by callers, not by this
   * class.
   */
  @NonNull
  public final ProgressBar pbDownload;

  /**
   * The ScrollView is exposed so callers can scroll or measure the details block directly.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvDetailInfo;

  @NonNull
  public final TextView tvDetailInfoTitle;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  @NonNull
  public final TextView tvUpgrade;

  /**
   * _localFieldCount comes from the subclass; with no nested binding here, no setContainedBinding
   * call follows the assignments.
   */
  protected DialogUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btCancel, LinearLayout btUpgrade, ImageView ivIcon, ProgressBar pbDownload,
      ScrollView scrollView, TextView tvDetailInfo, TextView tvDetailInfoTitle, TextView tvName,
      TextView tvSize, TextView tvUpgrade) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCancel = btCancel;
    this.btUpgrade = btUpgrade;
    this.ivIcon = ivIcon;
    this.pbDownload = pbDownload;
    this.scrollView = scrollView;
    this.tvDetailInfo = tvDetailInfo;
    this.tvDetailInfoTitle = tvDetailInfoTitle;
    this.tvName = tvName;
    this.tvSize = tvSize;
    this.tvUpgrade = tvUpgrade;
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so ordinary callers pass only the inflater, parent and attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUpgradeBinding>inflateInternal(inflater, R.layout.dialog_upgrade, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false; the caller adds getRoot() where it belongs.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout params are not generated from a parent.
    return ViewDataBinding.<DialogUpgradeBinding>inflateInternal(inflater, R.layout.dialog_upgrade, null, false, component);
  }

  public static DialogUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view tree without inflating; the view should come from dialog_upgrade for
    // the cast to succeed.
    return (DialogUpgradeBinding)bind(component, view, R.layout.dialog_upgrade);
  }
}
