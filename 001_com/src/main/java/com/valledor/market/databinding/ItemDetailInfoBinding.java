/*
 * Wraps an inflated item_detail_info layout, whose root must be a ConstraintLayout, and exposes
 * its three text views as final fields. Both inflate overloads end in bind, which finds each view
 * by id in a fixed order. It then either builds the holder or throws, naming the first view it
 * could not find.
 */
package com.valledor.market.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valledor.market.R;

public final class ItemDetailInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvClientVersion;

  @NonNull
  public final TextView tvDetailInfo;

  @NonNull
  public final TextView tvNewVersion;

  /**
   * Private, so every instance comes through bind, which has already checked that each view was
   * found.
   */
  private ItemDetailInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvClientVersion, @NonNull TextView tvDetailInfo,
      @NonNull TextView tvNewVersion) {
    this.rootView = rootView;
    this.tvClientVersion = tvClientVersion;
    this.tvDetailInfo = tvDetailInfo;
    this.tvNewVersion = tvNewVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent instead of
    // the new root, and bind needs that root. The parent still supplies layout params, and addView
    // attaches by hand. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_detail_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailInfoBinding bind(@NonNull View rootView) {
    // Holds the field name of the first required view that is not found.
    String missingView;
    // Each name is stored before its lookup, so a break leaves missingView naming the view that
    // failed. If tv_detail_info is absent, the message ends in tvDetailInfo and tv_new_version is
    // never searched.
    missingId: {
      missingView = "tvClientVersion";
      TextView tvClientVersion = rootView.findViewById(R.id.tv_client_version);
      if (tvClientVersion == null) {
        break missingId;
      }

      missingView = "tvDetailInfo";
      TextView tvDetailInfo = rootView.findViewById(R.id.tv_detail_info);
      if (tvDetailInfo == null) {
        break missingId;
      }

      missingView = "tvNewVersion";
      TextView tvNewVersion = rootView.findViewById(R.id.tv_new_version);
      if (tvNewVersion == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout raises
      // ClassCastException here.
      return new ItemDetailInfoBinding((ConstraintLayout) rootView, tvClientVersion, tvDetailInfo,
          tvNewVersion);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingView));
  }
}
