/*
 * Declares eleven typed view references for the activity_rtk_board_upgrade layout on top of the
 * data-binding base class, including two containers, two progress bars and the included toolbar
 * binding. ActivityRtkBoardUpgradeBindingImpl is the concrete subclass that maps the views and
 * runs rebinds. Every inflate and bind overload ends in the base class's inflateInternal or bind
 * with this layout id. Each uses DataBindingUtil's default component when the caller passes none,
 * and casts the result to this type.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valledor.market.R;
import com.valledor.market.view.FirmwareUpgradeProgressBar;

public abstract class ActivityRtkBoardUpgradeBinding extends ViewDataBinding {
  @NonNull
  public final Button btDownload;

  @NonNull
  public final Button btInstall;

  @NonNull
  public final ConstraintLayout clDownload;

  @NonNull
  public final ConstraintLayout clUpgrade;

  @NonNull
  public final FirmwareUpgradeProgressBar pbDownload;

  @NonNull
  public final FirmwareUpgradeProgressBar progressBar;

  @NonNull
  public final DefaultToolbarBinding toolbar;

  @NonNull
  public final TextView tvDownloadName;

  @NonNull
  public final TextView tvDownloadSize;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSize;

  protected ActivityRtkBoardUpgradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btDownload, Button btInstall, ConstraintLayout clDownload, ConstraintLayout clUpgrade,
      FirmwareUpgradeProgressBar pbDownload, FirmwareUpgradeProgressBar progressBar,
      DefaultToolbarBinding toolbar, TextView tvDownloadName, TextView tvDownloadSize,
      TextView tvName, TextView tvSize) {
    // _localFieldCount is forwarded to the base class; the subclass passes 1, for the toolbar.
    super(_bindingComponent, _root, _localFieldCount);
    this.btDownload = btDownload;
    this.btInstall = btInstall;
    this.clDownload = clDownload;
    this.clUpgrade = clUpgrade;
    this.pbDownload = pbDownload;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    // Registering the toolbar as a contained binding routes rebind requests raised by the toolbar
    // through this binding, so both are refreshed together.
    setContainedBinding(this.toolbar);
    this.tvDownloadName = tvDownloadName;
    this.tvDownloadSize = tvDownloadSize;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @NonNull
  public static ActivityRtkBoardUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRtkBoardUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take the component explicitly and pass a null one through
    // unchanged.
    return (ActivityRtkBoardUpgradeBinding)inflateInternal(inflater, R.layout.activity_rtk_board_upgrade, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRtkBoardUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRtkBoardUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, with no parent and no attachment.
    return (ActivityRtkBoardUpgradeBinding)inflateInternal(inflater, R.layout.activity_rtk_board_upgrade, null, false, component);
  }

  public static ActivityRtkBoardUpgradeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRtkBoardUpgradeBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from this layout instead of inflating a new one.
    return (ActivityRtkBoardUpgradeBinding)bind(component, view, R.layout.activity_rtk_board_upgrade);
  }
}
