/*
 * Holds typed references to the icon, container and text of one list item layout, created by
 * inflating that layout or by wrapping an inflated view. Every overload passes item_bios_msg to
 * the data binding library, which returns the concrete subclass that fills the three fields
 * through the constructor.
 */
package com.valledor.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;

public abstract class ItemBiosMsgBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBiosMsg;

  @NonNull
  public final LinearLayout llBiosMsg;

  @NonNull
  public final TextView tvBiosMsg;

  /**
   * Stores the three views as passed; there is no nested binding, so nothing is registered as a
   * child.
   */
  protected ItemBiosMsgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBiosMsg, LinearLayout llBiosMsg, TextView tvBiosMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBiosMsg = ivBiosMsg;
    this.llBiosMsg = llBiosMsg;
    this.tvBiosMsg = tvBiosMsg;
  }

  @NonNull
  public static ItemBiosMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adapters that inflate into a list parent would typically pass attachToRoot false here, so
    // the list attaches the row itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBiosMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBiosMsgBinding>inflateInternal(inflater, R.layout.item_bios_msg, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBiosMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the item root's layout params are not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBiosMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemBiosMsgBinding>inflateInternal(inflater, R.layout.item_bios_msg, null, false, component);
  }

  public static ItemBiosMsgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBiosMsgBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing item view instead of inflating; the view should come from item_bios_msg
    // for the cast to hold.
    return (ItemBiosMsgBinding)bind(component, view, R.layout.item_bios_msg);
  }
}
