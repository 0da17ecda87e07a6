/*
 * Holds typed references to the views of the activity_firmware_upgrade layout, so callers avoid
 * repeated lookups. inflate builds the layout and passes its root to bind. bind finds each
 * required view by id, wraps the included toolbar in a DefaultToolbarBinding, and fails with a
 * NullPointerException naming the first view it cannot find.
 */
package com.valledor.market.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valledor.market.R;
import com.valledor.market.view.FirmwareUpgradeProgressBar;

public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btInstall;

  @NonNull
  public final FirmwareUpgradeProgressBar progressBar;

  @NonNull
  public final DefaultToolbarBinding toolbar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  private ActivityFirmwareUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btInstall,
      @NonNull FirmwareUpgradeProgressBar progressBar, @NonNull DefaultToolbarBinding toolbar,
      @NonNull TextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.btInstall = btInstall;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent. The
    // view is then added by hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingName;
    // Each lookup records its name first, so a break out of this block leaves missingName holding
    // the absent view, e.g. "progressBar" when bt_install exists but progress_bar does not.
    missingId: {
      missingName = "btInstall";
      Button btInstall = rootView.findViewById(R.id.bt_install);
      if (btInstall == null) {
        break missingId;
      }

      missingName = "progressBar";
      FirmwareUpgradeProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
      if (progressBar == null) {
        break missingId;
      }

      missingName = "toolbar";
      View toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is kept as a nested binding rather than a raw view, which gives typed access
      // to its own child views.
      DefaultToolbarBinding binding_toolbar = DefaultToolbarBinding.bind(toolbar);

      missingName = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      missingName = "tvSize";
      TextView tvSize = rootView.findViewById(R.id.tv_size);
      if (tvSize == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new ActivityFirmwareUpgradeBinding((ConstraintLayout) rootView, btInstall, progressBar,
          binding_toolbar, tvName, tvSize);
    }
    // Reached only through a break, with missingName set by the step that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
