/*
 * Shows and drives the serial links to three devices: the position plate, network CORS and the
 * driver. The user picks a port path and baud rate for each link from one shared dropdown, toggles
 * the connection, and reads an HTML status summary. Settings and connect/disconnect go through the
 * TerminalConnectPresenter singleton, which pushes saved configs back through updateSpinnerUi.
 * Parsed device messages arrive through a callback that is registered with ParseDataManager in
 * init and removed in onDestroy. The replies refresh the status, keep re-arming a driver timeout,
 * and end a remote controller reboot that polls GETVER until it either gets a version reply or
 * times out.
 */
package com.valledor.market.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valledor.base.BaseActivity;
import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.utils.AppUtils;
import com.valledor.base.view.MessageLevel;
import com.valledor.connect.MCUManager;
import com.valledor.data.bean.LocationStatus;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.market.R;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.data.PositionPlateVersion;
import com.valledor.protocol.parser.ParseDataManager;
import com.valledor.uiwidgets.adapter.StringSpinnerAdapter;
import com.valledor.uiwidgets.utils.LoadingViewUtil;
import com.valledor.uiwidgets.view.SpinnerPopWindow;
import com.valledor.util.Consts;
import com.valledor.util.DateTimeUtil;
import com.valledor.util.HandlerPostHelper;

import java.util.ArrayList;
import java.util.List;

public class TerminalConnectActivity extends BaseActivity implements PopupWindow.OnDismissListener, View.OnClickListener, TerminalConnectView {

    /**
     * 当前选中的spinner
     */
    private TextView currentSelectSpw;
    /**
     * One popup serves all six spinner TextViews. onClick swaps its list between port paths and
     * baud rates before each time it is shown.
     */
    private SpinnerPopWindow<String> spwSerialPort;
    private ToggleButton btnConnect;
    /**
     * Time of the last accepted connect press, checked against MIN_CONNECT_INTERVAL to reject
     * rapid re-presses.
     */
    private long lastConnectTime;
    private static final int MIN_CONNECT_INTERVAL = 500;
    // 连接延迟时间
    private static final long THREAD_DELAYED = 2500;

    /**
     * Filled by the ARouter injector from the "packageName" extra and set to null in onDestroy.
     */
    public String packageName;
    /**
     * 激活时间报警阈值，一周
     */
    private static final long ACTIVE_TIME_WARNING_THRESHOLD = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 定位数据
     */
    private LocationStatus loc;
    private TextView tvConnectInfo;
    private TerminalConnectPresenter terminalConnectPresenter;

    @Override
    public int layout(Bundle savedInstanceState) {
        return R.layout.activity_terminal_connect;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The callback is keyed by this class, and onDestroy uses that same key to unregister it.
        ParseDataManager.getInstance().addParseDataCallback(TerminalConnectActivity.class, parseDataCallback);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        btnConnect = findViewById(R.id.btn_connect_or_disconnect);
        tvConnectInfo = findViewById(R.id.tv_connect_info);
        // The adapter gets its own ArrayList holding the port paths. onClick later replaces the
        // shown list through setList.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(new ArrayList<>(Consts.SERIAL_PORTS_PATH));
        adapter.setOnItemClickListener(itemClickListener);
        spwSerialPort = new SpinnerPopWindow<>(this, adapter, new ColorDrawable(Color.WHITE));
    }

    private void initListener() {
        spwSerialPort.setOnDismissListener(this);
        // showConnectInfo and the guards below change the toggle with setChecked, which also fires
        // this listener. The isPressed check keeps those programmatic changes from starting a
        // connect or disconnect.
        btnConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!btnConnect.isPressed()) {
                return;
            }

            if (isChecked) {
                // Math.abs also catches a clock that moved backwards. For example, a second press
                // 300 ms after the first gives |300| < 500, so the toggle reverts with a warning.
                if (Math.abs(System.currentTimeMillis() - lastConnectTime) < MIN_CONNECT_INTERVAL) {
                    btnConnect.setChecked(false);
                    showMessage(getString(R.string.prompt_operation_too_frequent), MessageLevel.WARN);
                    return;
                }
                lastConnectTime = System.currentTimeMillis();
                // A false return means the connect failed, so the toggle is unchecked again and an
                // error is shown.
                boolean isConnected = terminalConnectPresenter.connect(false);
                if (!isConnected) {
                    btnConnect.setChecked(false);
                    showMessage(getString(R.string.connection_failed), MessageLevel.ERROR);
                }
            } else {
                // Cancels any pending driverMissing run and clears the cached plate version and
                // driver info. showConnectInfo(true) then reports all three links as not
                // connected, whatever the presenter says.
                terminalConnectPresenter.disconnect();
                HandlerPostHelper.removeCallbacks(driverMissing);
                ParseDataBean.getInstance().getPositionPlateVersion().setEmpty();
                ParseDataBean.getInstance().getDriverInfo().setEmpty();
                showConnectInfo(true);
                // loc is only set after a location arrives. Its fix fields are zeroed and
                // notifyChange is called so that listeners see the reset.
                if (loc != null) {
                    loc.setStatus(0);
                    loc.setDelay(0.0f);
                    loc.setSatelliteSum(0);
                    loc.setSpeed(0.0);
                    loc.notifyChange();
                }
            }
        });

        ImageView ivRtkBoardUpgrade = findViewById(R.id.iv_rtk_board_upgrade);
        ivRtkBoardUpgrade.setOnClickListener(v -> ARouter.getInstance().build("/app/activity/RtkBoardUpgradeActivity").navigation());

        ImageView ivRestart = findViewById(R.id.iv_restart);
        ivRestart.setOnClickListener((view -> startRebootMCU()));
    }

    private void initData() {
        // The shared presenter is bound to this view before the first updateSpinnerUi call, which
        // fills the spinners from the saved configs.
        terminalConnectPresenter = TerminalConnectPresenter.getInstance();
        terminalConnectPresenter.init(this);
        //终端连接页面加载时需要初始化控件显示
        terminalConnectPresenter.updateSpinnerUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen so that the spinners and the toggle match the
        // presenter's current state.
        terminalConnectPresenter.updateSpinnerUi();
        showConnectInfo(false);
    }

    @Override
    public void onDismiss() {
        // Turns the arrow on the spinner that opened the popup back to the down icon.
        // showAsDropDown sets currentSelectSpw before any dismiss can happen.
        setTextImage(R.drawable.ic_down, currentSelectSpw);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Path spinners get the port-path list and baud spinners get the baud-rate list. Any other
        // view is ignored.
        if (viewId == R.id.spinner_serialPortPath_1 || viewId == R.id.spinner_serialPortPath_2
                || viewId == R.id.spinner_serialPortPath_3) {
            spwSerialPort.setList(Consts.SERIAL_PORTS_PATH);
            showAsDropDown(view);
        } else if (viewId == R.id.spinner_baud_rate_1 || viewId == R.id.spinner_baud_rate_2
                || viewId == R.id.spinner_baud_rate_3) {
            spwSerialPort.setList(Consts.SERIAL_BAUD_RATES);
            showAsDropDown(view);
        }
    }

    private void showAsDropDown(View view) {
        // When the presenter reports spinner clicks as disabled, the please_disconnect_first
        // warning is shown and the popup stays closed.
        if (!terminalConnectPresenter.getSpinnerClickEnabled()) {
            showMessage(getString(R.string.please_disconnect_first), MessageLevel.WARN);
            return;
        }
        // Makes the popup as wide as the spinner it hangs under.
        spwSerialPort.setWidth(view.getWidth());
        spwSerialPort.showAsDropDown(view);
        // Remembers which spinner is open so that item clicks and onDismiss update the right one.
        currentSelectSpw = (TextView) view;
        setTextImage(R.drawable.ic_up, currentSelectSpw);
        hideNavigationBar();
    }

    /**
     * Maps the open spinner's id to a link: suffix 1 is POSITION_PLATE, 2 is NETWORK_CORS and 3 is
     * DRIVER. The chosen text is written to the spinner before the presenter is told.
     */
    private BaseDefaultAdapter.OnRecyclerViewItemClickListener<String> itemClickListener = new BaseDefaultAdapter.OnRecyclerViewItemClickListener<String>() {
        @Override
        public void onItemClick(View view, int viewType, String data, int position) {
            spwSerialPort.dismiss();
            currentSelectSpw.setText(data);
            int viewId = currentSelectSpw.getId();
            if (viewId == R.id.spinner_serialPortPath_1) {
                terminalConnectPresenter.setPortPath(SerialPortConfig.UartType.POSITION_PLATE, data);
            } else if (viewId == R.id.spinner_serialPortPath_2) {
                terminalConnectPresenter.setPortPath(SerialPortConfig.UartType.NETWORK_CORS, data);
            } else if (viewId == R.id.spinner_serialPortPath_3) {
                terminalConnectPresenter.setPortPath(SerialPortConfig.UartType.DRIVER, data);
            } else {
                // An empty choice becomes 0, and "115200" becomes 115200. Text that is not a
                // number makes Integer.parseInt throw NumberFormatException.
                int baudRate = TextUtils.isEmpty(data) ? 0 : Integer.parseInt(data);
                if (viewId == R.id.spinner_baud_rate_1) {
                    terminalConnectPresenter.setBaudRate(SerialPortConfig.UartType.POSITION_PLATE, baudRate);
                } else if (viewId == R.id.spinner_baud_rate_2) {
                    terminalConnectPresenter.setBaudRate(SerialPortConfig.UartType.NETWORK_CORS, baudRate);
                } else if (viewId == R.id.spinner_baud_rate_3) {
                    terminalConnectPresenter.setBaudRate(SerialPortConfig.UartType.DRIVER, baudRate);
                }
            }
        }
    };

    private void setTextImage(int imageId, TextView currentSelectSpw) {
        // setCompoundDrawables does not size the drawable, so its bounds are set to the drawable's
        // minimum size first. A null drawable leaves the spinner unchanged.
        Drawable drawable = getDrawable(imageId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            currentSelectSpw.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void updateSpinnerUi(List<SerialPortConfig> configs) {
        // An empty list changes nothing. Configs whose isNotEmpty is false are skipped, so their
        // spinners keep the previous text.
        if (configs.isEmpty()) {
            return;
        }

        for (SerialPortConfig config : configs) {
            if (config.isNotEmpty()) {
                switch (config.getType()) {
                    case POSITION_PLATE:
                        //位置板
                        ((TextView) findViewById(R.id.spinner_serialPortPath_1)).setText(config.getPortPath());
                        ((TextView) findViewById(R.id.spinner_baud_rate_1)).setText(String.valueOf(config.getBaudRate()));
                        break;
                    case NETWORK_CORS:
                        //网络CORS
                        ((TextView) findViewById(R.id.spinner_serialPortPath_2)).setText(config.getPortPath());
                        ((TextView) findViewById(R.id.spinner_baud_rate_2)).setText(String.valueOf(config.getBaudRate()));
                        break;
                    case DRIVER:
                        //驱动
                        ((TextView) findViewById(R.id.spinner_serialPortPath_3)).setText(config.getPortPath());
                        ((TextView) findViewById(R.id.spinner_baud_rate_3)).setText(String.valueOf(config.getBaudRate()));
                        break;
                }
            }
        }
    }

    /**
     * Runs THREAD_DELAYED (2.5 s) after the last "$ICEPD$$OK" reply. It clears the driver info so
     * that showConnectInfo reports the driver as not connected. The null check covers runs after
     * onDestroy has cleared the presenter.
     */
    private final Runnable driverMissing = new Runnable() {
        @Override
        public void run() {
            ParseDataBean.getInstance().getDriverInfo().setEmpty();
            if (terminalConnectPresenter != null) {
                runOnUiThread(() -> showConnectInfo(false));
            }
        }
    };

    /**
     * Set only by startRebootMCU and cleared by rebootMCUSuccess and rebootMCUFail. Only while it
     * is true does a "$VALLEDOR$$VERSION" reply count as a finished reboot.
     */
    private boolean isRestarting = false;
    /**
     * Polling starts at 10 s and repeats every 2 s, so GETVER goes out at 10, 12, 14, 16, 18 and
     * 20 s. The 21 s timeout then stops the loop and reports failure.
     */
    private static final long RESTART_TIMEOUT_TIME = 21000L;
    private static final long RESTART_TIME = 10000L;
    private static final long MIN_RESTART_DELAY = 2000L;

    private final Runnable restartTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The loading view is hidden only if it is still showing, and rebootMCUFail checks
            // again.
            if (LoadingViewUtil.isLoading(TerminalConnectActivity.this.getActivity())) {
                LoadingViewUtil.hideLoading(TerminalConnectActivity.this.getActivity());
            }
            rebootMCUFail();
        }
    };
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the controller for its version. A "$VALLEDOR$$VERSION" reply in onComplete ends
            // the reboot as a success.
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "GETVER");
            // Reposts itself, so polling continues until success, failure, a new
            // "$VALLEDOR$$RESTART" message, or onDestroy removes it.
            HandlerPostHelper.postDelayed(restartRunnable, MIN_RESTART_DELAY);
        }
    };

    private ParseDataManager.ParseDataCallback parseDataCallback = new ParseDataManager.ParseDataCallbackImpl() {
        @Override
        public void onLocationData(LocationStatus location) {
            super.onLocationData(location);
            // Keeps the latest LocationStatus so that the disconnect branch can zero it.
            loc = location;
        }

        @Override
        public void onComplete(ParseDataBean bean, String message) {
            // Any of the three version replies refreshes the status text. During a restart, the
            // controller's own reply also counts as proof that it is back.
            if (message.equals("$VALLEDOR$$VERSION") || message.equals("$ICESC$$VERSION") || message.equals("$ICEPD$$VERSION")) {
                showConnectInfo(false);

                // 重启
                if (isRestarting && message.equals("$VALLEDOR$$VERSION")) {
                    rebootMCUSuccess();
                }
            }
            // Unless the presenter says the driver is disconnected, each OK reply restarts the 2.5
            // s countdown. Replies every second keep postponing it, and a gap longer than 2.5 s
            // clears the driver info.
            if (message.equals("$ICEPD$$OK")) {
                if (!terminalConnectPresenter.isDriveDisconnect()) {
                    HandlerPostHelper.removeCallbacks(driverMissing);
                    HandlerPostHelper.postDelayed(driverMissing, THREAD_DELAYED);
                }
            } else if (message.equals("$VALLEDOR$$RESTART")) {
                // 重启
                HandlerPostHelper.removeCallbacks(restartTimeoutRunnable);
                HandlerPostHelper.removeCallbacks(restartRunnable);
                HandlerPostHelper.postDelayed(restartTimeoutRunnable, RESTART_TIMEOUT_TIME);
                HandlerPostHelper.postDelayed(restartRunnable, RESTART_TIME);
            }
        }
    };

    /**
     * Builds the HTML summary of all three links and sets the toggle to true if any link counted
     * as connected. With isDisconnect true, every section shows the not-connected text and the
     * toggle ends up off.
     */
    private void showConnectInfo(boolean isDisconnect) {
        boolean connected = false;
        ParseDataBean bean = ParseDataBean.getInstance();
        if (bean != null) {
            StringBuilder positionPlateSoftwareVersion = new StringBuilder();
            positionPlateSoftwareVersion.append("<div>");
            if (terminalConnectPresenter.isConnect(SerialPortConfig.UartType.POSITION_PLATE) && !isDisconnect) {
                long activeTime = bean.getPositionPlateVersion().getActivationTime();
                PositionPlateVersion plateVersion = bean.getPositionPlateVersion();
                String uid = "";
                // If the model, serial number, software version or UID is missing, the
                // connect_fail text is used. The failure string replaces the UID only when the UID
                // itself is null or empty.
                if (plateVersion.getMechanicalModel().isEmpty() || plateVersion.getDeviceSerialNumber().isEmpty()
                        || plateVersion.getSoftwareVersion().isEmpty() || plateVersion.getUid() == null
                        || plateVersion.getUid().isEmpty()) {
                    if (plateVersion.getUid() == null || plateVersion.getUid().isEmpty()) {
                        uid = getString(R.string.position_plate_obtain_uid_fail);
                    }
                    // 位置板连接失败
                    positionPlateSoftwareVersion.append(getString(R.string.position_plate_connect_fail,
                            plateVersion.getMechanicalModel(), plateVersion.getDeviceSerialNumber(),
                            plateVersion.getSoftwareVersion(), uid, plateVersion.getActivateDate(this)));
                } else if (activeTime != -1 && activeTime - DateTimeUtil.currentTimeMillis() <= ACTIVE_TIME_WARNING_THRESHOLD) {
                    if (activeTime - DateTimeUtil.currentTimeMillis() < 0) {
                        // 位置板当前激活时间错误
                        positionPlateSoftwareVersion.append(getString(R.string.position_plate_connect_info_active_error,
                                plateVersion.getMechanicalModel(),
                                plateVersion.getDeviceSerialNumber(),
                                plateVersion.getSoftwareVersion(), plateVersion.getActivateDate(this)));
                    } else {
                        // 位置板即将激活时间过期
                        positionPlateSoftwareVersion.append(getString(R.string.position_plate_connect_info_active_warn,
                                plateVersion.getMechanicalModel(),
                                plateVersion.getDeviceSerialNumber(),
                                plateVersion.getSoftwareVersion(), plateVersion.getActivateDate(this)));
                    }
                } else {
                    positionPlateSoftwareVersion.append(getString(R.string.position_plate_connect_info,
                            plateVersion.getMechanicalModel(),
                            plateVersion.getDeviceSerialNumber(),
                            plateVersion.getSoftwareVersion(), plateVersion.getActivateDate(this)));
                }
                // The plate counts as connected in every branch above, including the connect_fail
                // text.
                connected = true;
            } else {
                // 位置板未连接
                positionPlateSoftwareVersion.append(getString(R.string.position_plate_no_connect_info));
            }
            if (terminalConnectPresenter.isConnect(SerialPortConfig.UartType.NETWORK_CORS) && !isDisconnect) {
                connected = true;
                // 网络CORS已连接
                positionPlateSoftwareVersion.append(getString(R.string.network_cors_connect_info));
            } else {
                // 网络CORS未连接
                positionPlateSoftwareVersion.append(getString(R.string.network_cors_no_connect_info));
            }
            // The driver also needs a non-empty software version, so once driverMissing clears the
            // driver info, this section shows as not connected.
            if (terminalConnectPresenter.isConnect(SerialPortConfig.UartType.DRIVER) && !isDisconnect && !bean.getDriverInfo().getDriverSoftwareVersion().isEmpty()) {
                connected = true;
                // 驱动已连接
                positionPlateSoftwareVersion.append(getString(R.string.driver_connect_info, bean.getDriverInfo().getDriverMechanicalModel(),
                        bean.getDriverInfo().getDriverSoftwareVersion(), bean.getDriverInfo().getActivateDate(TerminalConnectActivity.this)));
            } else {
                // 驱动未连接
                positionPlateSoftwareVersion.append(getString(R.string.driver_no_connect_info));
            }
            positionPlateSoftwareVersion.append("<br/>");
            positionPlateSoftwareVersion.append("</div>");
            setDeviceStateText(positionPlateSoftwareVersion);
        }
        // This setChecked call re-enters the toggle listener, but the isPressed guard makes it a
        // display change only.
        btnConnect.setChecked(connected);
    }

    private void setDeviceStateText(StringBuilder positionPlateSoftwareVersion) {
        // On API 24 and later the mode-taking fromHtml is used with FROM_HTML_MODE_LEGACY. Older
        // versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvConnectInfo.setText(Html.fromHtml(positionPlateSoftwareVersion.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvConnectInfo.setText(Html.fromHtml(positionPlateSoftwareVersion.toString()));
        }
        // Lets the user scroll status text that is longer than the view.
        tvConnectInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 远程重启控制器
     */
    private void rebootMCU() {
        MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "RESTART");
    }

    /**
     * 开始远程重启
     */
    private void startRebootMCU() {
        // The loading view stays up until rebootMCUSuccess or rebootMCUFail hides it. The timers
        // are armed after RESTART is sent and are counted from this call.
        LoadingViewUtil.showLoading(TerminalConnectActivity.this.getActivity(), true, getString(R.string.restarting_controller));
        isRestarting = true;
        rebootMCU();
        HandlerPostHelper.postDelayed(restartTimeoutRunnable, RESTART_TIMEOUT_TIME);
        HandlerPostHelper.postDelayed(restartRunnable, RESTART_TIME);
    }

    /**
     * 远程重启成功
     */
    private void rebootMCUSuccess() {
        if (LoadingViewUtil.isLoading(TerminalConnectActivity.this.getActivity())) {
            LoadingViewUtil.hideLoading(TerminalConnectActivity.this.getActivity());
        }
        isRestarting = false;
        HandlerPostHelper.removeCallbacks(restartTimeoutRunnable);
        HandlerPostHelper.removeCallbacks(restartRunnable);
        AppUtils.showMessage(getString(R.string.restart_successfully), MessageLevel.NORMAL, true, false);
        // Both outcomes reset the firmware type to FIRMWARE_TYPE_DEFAULT.
        FirmwareUpgradePresenter.getInstance().setCurrentFirmwareType(FirmwareUpgradePresenter.FIRMWARE_TYPE_DEFAULT);
    }

    /**
     * 远程重启失败
     */
    private void rebootMCUFail() {
        if (LoadingViewUtil.isLoading(TerminalConnectActivity.this.getActivity())) {
            LoadingViewUtil.hideLoading(TerminalConnectActivity.this.getActivity());
        }
        isRestarting = false;
        HandlerPostHelper.removeCallbacks(restartTimeoutRunnable);
        HandlerPostHelper.removeCallbacks(restartRunnable);
        AppUtils.showMessage(getString(R.string.restart_failure), MessageLevel.ERROR, true, false);
        FirmwareUpgradePresenter.getInstance().setCurrentFirmwareType(FirmwareUpgradePresenter.FIRMWARE_TYPE_DEFAULT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all three pending runnables so none runs after the activity is destroyed, then
        // unregisters the parse callback under the same class key used in init.
        HandlerPostHelper.removeCallbacks(driverMissing);
        HandlerPostHelper.removeCallbacks(restartTimeoutRunnable);
        HandlerPostHelper.removeCallbacks(restartRunnable);
        ParseDataManager.getInstance().removeParseDataCallback(TerminalConnectActivity.class);
        packageName = null;
        parseDataCallback = null;
        terminalConnectPresenter = null;
        System.gc();
    }
}
