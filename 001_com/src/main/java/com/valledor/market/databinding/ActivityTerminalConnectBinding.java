/*
 * Holds typed references to the fourteen child views of the activity_terminal_connect layout.
 * inflate builds the layout and hands its root to bind, which finds each required view by id in a
 * fixed order and wraps the included toolbar in a DefaultToolbarBinding. bind throws a
 * NullPointerException naming the first view it cannot find, and no binding object exists until
 * every lookup succeeds.
 */
package com.valledor.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valledor.market.R;

public final class ActivityTerminalConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton btnConnectOrDisconnect;

  @NonNull
  public final ImageView ivRestart;

  @NonNull
  public final ImageView ivRtkBoardUpgrade;

  @NonNull
  public final LinearLayout layoutControllerConfig;

  @NonNull
  public final LinearLayout layoutDriverConfig;

  @NonNull
  public final LinearLayout layoutNetworkCorsConfig;

  /**
   * The fields whose names begin with spinner are all typed as TextView, so only TextView members
   * can be used on them without a cast.
   */
  @NonNull
  public final TextView spinnerBaudRate1;

  @NonNull
  public final TextView spinnerBaudRate2;

  @NonNull
  public final TextView spinnerBaudRate3;

  @NonNull
  public final TextView spinnerSerialPortPath1;

  @NonNull
  public final TextView spinnerSerialPortPath2;

  @NonNull
  public final TextView spinnerSerialPortPath3;

  /**
   * A nested binding rather than a view; the raw toolbar view is reachable through its getRoot.
   */
  @NonNull
  public final DefaultToolbarBinding toolbar;

  @NonNull
  public final TextView tvConnectInfo;

  private ActivityTerminalConnectBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton btnConnectOrDisconnect, @NonNull ImageView ivRestart,
      @NonNull ImageView ivRtkBoardUpgrade, @NonNull LinearLayout layoutControllerConfig,
      @NonNull LinearLayout layoutDriverConfig, @NonNull LinearLayout layoutNetworkCorsConfig,
      @NonNull TextView spinnerBaudRate1, @NonNull TextView spinnerBaudRate2,
      @NonNull TextView spinnerBaudRate3, @NonNull TextView spinnerSerialPortPath1,
      @NonNull TextView spinnerSerialPortPath2, @NonNull TextView spinnerSerialPortPath3,
      @NonNull DefaultToolbarBinding toolbar, @NonNull TextView tvConnectInfo) {
    this.rootView = rootView;
    this.btnConnectOrDisconnect = btnConnectOrDisconnect;
    this.ivRestart = ivRestart;
    this.ivRtkBoardUpgrade = ivRtkBoardUpgrade;
    this.layoutControllerConfig = layoutControllerConfig;
    this.layoutDriverConfig = layoutDriverConfig;
    this.layoutNetworkCorsConfig = layoutNetworkCorsConfig;
    this.spinnerBaudRate1 = spinnerBaudRate1;
    this.spinnerBaudRate2 = spinnerBaudRate2;
    this.spinnerBaudRate3 = spinnerBaudRate3;
    this.spinnerSerialPortPath1 = spinnerSerialPortPath1;
    this.spinnerSerialPortPath2 = spinnerSerialPortPath2;
    this.spinnerSerialPortPath3 = spinnerSerialPortPath3;
    this.toolbar = toolbar;
    this.tvConnectInfo = tvConnectInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTerminalConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the layout's root are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTerminalConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent. The
    // view is added by hand afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terminal_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root, so a layout missing any required id fails here
    // rather than on first use.
    return bind(root);
  }

  @NonNull
  public static ActivityTerminalConnectBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing from the layout
    String missingName;
    // Each step sets missingName before its lookup, so a break leaves the name of the absent view.
    // For example, if every view before spinner_baud_rate_2 is found and that one is not, the
    // message ends in "spinnerBaudRate2".
    missingId: {
      missingName = "btnConnectOrDisconnect";
      ToggleButton btnConnectOrDisconnect = rootView.findViewById(R.id.btn_connect_or_disconnect);
      if (btnConnectOrDisconnect == null) {
        break missingId;
      }

      missingName = "ivRestart";
      ImageView ivRestart = rootView.findViewById(R.id.iv_restart);
      if (ivRestart == null) {
        break missingId;
      }

      missingName = "ivRtkBoardUpgrade";
      ImageView ivRtkBoardUpgrade = rootView.findViewById(R.id.iv_rtk_board_upgrade);
      if (ivRtkBoardUpgrade == null) {
        break missingId;
      }

      missingName = "layoutControllerConfig";
      // The typed assignment casts the result, so a view of another type under this id raises a
      // ClassCastException instead of the missing-view error.
      LinearLayout layoutControllerConfig = rootView.findViewById(R.id.layout_controller_config);
      if (layoutControllerConfig == null) {
        break missingId;
      }

      missingName = "layoutDriverConfig";
      LinearLayout layoutDriverConfig = rootView.findViewById(R.id.layout_driver_config);
      if (layoutDriverConfig == null) {
        break missingId;
      }

      missingName = "layoutNetworkCorsConfig";
      LinearLayout layoutNetworkCorsConfig = rootView.findViewById(R.id.layout_network_cors_config);
      if (layoutNetworkCorsConfig == null) {
        break missingId;
      }

      missingName = "spinnerBaudRate1";
      TextView spinnerBaudRate1 = rootView.findViewById(R.id.spinner_baud_rate_1);
      if (spinnerBaudRate1 == null) {
        break missingId;
      }

      missingName = "spinnerBaudRate2";
      TextView spinnerBaudRate2 = rootView.findViewById(R.id.spinner_baud_rate_2);
      if (spinnerBaudRate2 == null) {
        break missingId;
      }

      missingName = "spinnerBaudRate3";
      TextView spinnerBaudRate3 = rootView.findViewById(R.id.spinner_baud_rate_3);
      if (spinnerBaudRate3 == null) {
        break missingId;
      }

      missingName = "spinnerSerialPortPath1";
      // These ids mix underscores with camel case and must match the layout's ids exactly.
      TextView spinnerSerialPortPath1 = rootView.findViewById(R.id.spinner_serialPortPath_1);
      if (spinnerSerialPortPath1 == null) {
        break missingId;
      }

      missingName = "spinnerSerialPortPath2";
      TextView spinnerSerialPortPath2 = rootView.findViewById(R.id.spinner_serialPortPath_2);
      if (spinnerSerialPortPath2 == null) {
        break missingId;
      }

      missingName = "spinnerSerialPortPath3";
      TextView spinnerSerialPortPath3 = rootView.findViewById(R.id.spinner_serialPortPath_3);
      if (spinnerSerialPortPath3 == null) {
        break missingId;
      }

      missingName = "toolbar";
      // Looked up as a plain View, because DefaultToolbarBinding.bind resolves the toolbar's own
      // children.
      View toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }
      DefaultToolbarBinding binding_toolbar = DefaultToolbarBinding.bind(toolbar);

      missingName = "tvConnectInfo";
      TextView tvConnectInfo = rootView.findViewById(R.id.tv_connect_info);
      if (tvConnectInfo == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root cast needs a LinearLayout root.
      return new ActivityTerminalConnectBinding((LinearLayout) rootView, btnConnectOrDisconnect,
          ivRestart, ivRtkBoardUpgrade, layoutControllerConfig, layoutDriverConfig,
          layoutNetworkCorsConfig, spinnerBaudRate1, spinnerBaudRate2, spinnerBaudRate3,
          spinnerSerialPortPath1, spinnerSerialPortPath2, spinnerSerialPortPath3, binding_toolbar,
          tvConnectInfo);
    }
    // Reached only through a break, with missingName set by the step that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
