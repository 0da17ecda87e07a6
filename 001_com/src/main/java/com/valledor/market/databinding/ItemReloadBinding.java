/*
 * Binds the item_reload layout: a ConstraintLayout root holding one image view and two text views.
 * inflate always routes through bind. bind checks the views by id in the order image, load-fail
 * text, reload text and stops at the first one absent. getRoot returns the same root that was
 * passed to bind.
 */
package com.valledor.market.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valledor.market.R;

public final class ItemReloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imLoadFail;

  @NonNull
  public final TextView tvLoadFail;

  @NonNull
  public final TextView tvReload;

  private ItemReloadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imLoadFail,
      @NonNull TextView tvLoadFail, @NonNull TextView tvReload) {
    this.rootView = rootView;
    this.imLoadFail = imLoadFail;
    this.tvLoadFail = tvLoadFail;
    this.tvReload = tvReload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false because the inflater would otherwise return parent rather than the new
    // view. addView attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_reload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReloadBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingView;
    // A failed lookup jumps past the constructor to the throw, with missingView still holding that
    // view's name. For example, a missing tv_load_fail gives a message ending in tvLoadFail.
    missingId: {
      missingView = "imLoadFail";
      ImageView imLoadFail = rootView.findViewById(R.id.im_load_fail);
      if (imLoadFail == null) {
        break missingId;
      }

      missingView = "tvLoadFail";
      TextView tvLoadFail = rootView.findViewById(R.id.tv_load_fail);
      if (tvLoadFail == null) {
        break missingId;
      }

      missingView = "tvReload";
      TextView tvReload = rootView.findViewById(R.id.tv_reload);
      if (tvReload == null) {
        break missingId;
      }

      // Only reached when all three views exist; a root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new ItemReloadBinding((ConstraintLayout) rootView, imLoadFail, tvLoadFail, tvReload);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
