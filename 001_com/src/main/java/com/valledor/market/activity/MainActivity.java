/*
 * The main screen of an upgrade manager: it lists upgrade groups under sticky headers, hands app
 * downloads and installs to the shared UpgradePresenter and firmware upgrades to
 * FirmwareUpgradePresenter, reports each result as a message, and shows migration dialogs. init
 * wires the presenter, the view model, the serial link and the adapter. The view model's group
 * stream is then flattened into the presenter's item list, and the integer positions used by every
 * callback index that flat list. Download and install listeners are attached only between onStart
 * and onStop, and isStopped silences late messages. onDestroy detaches everything from the
 * singletons.
 */
package com.valledor.market.activity;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.common.collect.ImmutableList;
import com.valledor.base.BaseActivity;
import com.valledor.base.utils.AppUtils;
import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.base.view.MessageLevel;
import com.valledor.connect.MCUManager;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.market.adapter.UpgradeListAdapter;
import com.valledor.market.dialog.MigrationDialog;
import com.valledor.market.dialog.OneClickUpgradeDetailDialog;
import com.valledor.market.dialog.UninstallReinstallDialog;
import com.valledor.market.migration.MigrationAnalyzer;
import com.valledor.market.migration.Migrator;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.market.presenter.InstallManager;
import com.valledor.market.presenter.TerminalConnectPresenter;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.market.view.DownloadInstallView;
import com.valledor.market.view.UpgradeListViewModel;
import com.valledor.network.download.FileDownloader;
import com.valledor.network.glide.ImageConfigImpl;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.parser.ParseDataManager;
import com.valledor.uiwidgets.dialog.DefaultTitleDialog;
import com.valledor.uiwidgets.utils.LoadingViewUtil;
import com.valledor.util.ThreadPool;
import com.jay.widget.StickyHeadersLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Acts both as the presenter's view, through DownloadInstallView, and as a listener for migration
 * analysis results.
 */
public class MainActivity extends BaseActivity implements DownloadInstallView, MigrationAnalyzer.AnalysisListener {
    private UpgradeListViewModel viewModel;
    private RecyclerView recyclerView;
    private UpgradeListAdapter upgradeListAdapter;

    private UpgradePresenter upgradePresenter;
    private ImageView terminalConnect;

    private UninstallReinstallDialog uninstallReinstallDialog;
    private MigrationDialog migrationDialog;
    private MigrationAnalyzer migrationAnalyzer;
    /**
     * Holds migrations found while a firmware upgrade is running, so they can be shown after it
     * ends; null means nothing is held.
     */
    private List<Migrator.MigrationItem> preparingMigrations;

    /**
     * Built once on a worker thread by the first list load and reused by every reload, because the
     * installed-package scan behind it is costly.
     */
    private JSONObject channelCache = null;
    /**
     * Downloads report failures by flat item position, and the handling is posted to the main
     * thread before it touches the UI; this listener is registered only while the activity is
     * started.
     */
    private final FileDownloader.PositionedDownloadListener downloadListener = new FileDownloader.SimplePositionedDownloadListener() {
        @Override
        public void onFailure(int position, int errorCode) {
            HandlerPostHelper.post(() -> notifyUpgradeDownloadFailure(position));
        }
    };
    /**
     * Install results arrive by flat item position and are posted to the main thread, as for
     * downloads.
     */
    private final InstallManager.InstallListener installListener = new InstallManager.SimpleInstallListener() {
        @Override
        public void onSuccess(int position) {
            HandlerPostHelper.post(() -> notifyUpgradeInstallResult(position, true));
        }

        @Override
        public void onFailure(int position) {
            HandlerPostHelper.post(() -> notifyUpgradeInstallResult(position, false));
        }
    };
    /**
     * On success it waits 1000 ms, then reports the result, asks the position plate for its
     * protocol, and flushes any migrations held during the upgrade. Analysis is rerun only when
     * the parsed protocol's system value is 1.
     */
    private final FirmwareUpgradePresenter.FirmwareUpgradeCallback firmwareUpgradeCallback = new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
        @Override
        public void onUpgradeSuccess(int position) {
            HandlerPostHelper.postDelayed(() -> {
                notifyUpgradeInstallResult(position, true);
                MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "GETPROTOCOL");
                showPreparingMigrations();

                if(ParseDataBean.getInstance().getProtocol().getSystem() == 1) {
                    migrationAnalyzer.startFindingFailedMigrations();
                }
            }, 1000);
        }

        @Override
        public void onUpgradeFailed(int position) {
            HandlerPostHelper.post(() -> notifyUpgradeInstallResult(position, false));
        }
    };
    @Override
    public int layout(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The presenter is a singleton that outlives this activity, which is why onDestroy clears
        // the view and view model it holds.
        upgradePresenter = UpgradePresenter.getInstance();
        upgradePresenter.init(this);
        upgradePresenter.setView(this);

        // Order matters: initView sets terminalConnect and viewModel before the serial callback
        // and initData use them, initAdapter creates the adapter the group observer needs, and
        // initData assigns migrationAnalyzer before initListener registers on it.
        initView();
        connectSerialPort();

        initAdapter();
        initData();
        initListener();

        requestSDCardPermission();
    }

    /**
     * Both permissions are requested together if either is missing, under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private void requestSDCardPermission() {
        int checkSDCardWritePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int checkSDCardReadPermission = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkSDCardReadPermission != PackageManager.PERMISSION_GRANTED || checkSDCardWritePermission != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked, which is the write permission because it is listed
            // first. An empty result array, as on a cancelled request, counts as denial and closes
            // the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage OK", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "No Storage", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void connectSerialPort() {
        // Each report carries the plug state and the serial port state, and refreshSerialPortUi
        // turns them into one of three icons.
        TerminalConnectPresenter.RealCommunicationCallback callback = new TerminalConnectPresenter.RealCommunicationCallback() {
            @Override
            public void onRealCommunication(boolean plugState, boolean serialPortState) {
                refreshSerialPortUi(plugState, serialPortState);
            }
        };
        TerminalConnectPresenter.getInstance().addCallback(callback);
        TerminalConnectPresenter.getInstance().connect(true);
    }

    private void initView() {
        viewModel = ViewModelProviders.of(this).get(UpgradeListViewModel.class);
        upgradePresenter.setViewModel(viewModel);
        recyclerView = findViewById(R.id.recycler_view);
        uninstallReinstallDialog = new UninstallReinstallDialog(this);
        migrationDialog = new MigrationDialog(this);
        terminalConnect = findViewById(R.id.iv_differential_source);
    }

    private void initData() {
        // Registered under the MainActivity.class key so that onDestroy can remove exactly this
        // callback.
        ParseDataManager.getInstance().addParseDataCallback(MainActivity.class, FirmwareUpgradePresenter.getInstance().getParseDataCallback());
        migrationAnalyzer = MigrationAnalyzer.getInstance(this);
        // Each emission hides the loading view, and a null emission empties the list. Groups are
        // flattened in order, so positions run across groups: with groups of 2 and 3 items,
        // positions are 0 to 4, and the first item of the second group is 2.
        viewModel.getUpgradeGroups().observe(this, groups -> {
            LoadingViewUtil.hideLoading(this);
            if (groups != null) {
                upgradeListAdapter.setGroups(groups);
                List<UpgradeInfo> upgradeInfos = new ArrayList<>();
                for (UpgradeGroup group : groups) {
                    upgradeInfos.addAll(group.getItems());
                }

                upgradePresenter.setUpgradeInfos(upgradeInfos);

                // Every non-null list reruns migration analysis, so reloads can surface new
                // migrations.
                migrationAnalyzer.startFindingFailedMigrations();
            } else {
                upgradeListAdapter.setGroups(ImmutableList.of());
            }
        });

        // This first load may send a serial of "-1" if the plate has not reported yet; the
        // one-shot callback below reloads once a real serial arrives.
        loadUpgradeListInfo();

        // Runs on each ASCII frame until the plate's serial differs from "-1". isInit prevents a
        // second reload, and the callback removes itself under its own key after the first
        // successful check.
        ParseDataManager.getInstance().addParseDataCallback(ParseDataManager.class, new ParseDataManager.ParseDataCallbackImpl() {
            @Override
            public void onAscii(String s) {
                if (!isInit &&
                        !Objects.equals(ParseDataManager.getInstance()
                                        .getParseDataBean()
                                        .getPositionPlateVersion()
                                        .getDeviceSerialNumber()
                                , "-1")) {
                    isInit = true;
                    loadUpgradeListInfo();
                    ParseDataManager.getInstance().removeParseDataCallback(ParseDataManager.class);
                }
            }
        });
    }

    private void initListener() {
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(firmwareUpgradeCallback);
        // A successful reinstall first stores the new version through the view model, so the
        // redrawn row shows it; start and failure only redraw.
        uninstallReinstallDialog.setUninstallReinstallListener(new UninstallReinstallDialog.SimpleUninstallReinstallListener() {
            @Override
            public void onReinstallStart(UpgradeInfo item) {
                upgradeListAdapter.updateUpgradeInfo(item);
            }

            @Override
            public void onReinstallSuccess(UpgradeInfo item) {
                viewModel.updateUpgradeInfoVersion(MainActivity.this, item);
                upgradeListAdapter.updateUpgradeInfo(item);
            }

            @Override
            public void onReinstallFailure(UpgradeInfo item) {
                upgradeListAdapter.updateUpgradeInfo(item);
            }
        });

        migrationAnalyzer.addAnalysisListener(this);

        // The icon that shows serial link state also opens the terminal connection screen through
        // its router path.
        terminalConnect.setOnClickListener((view) -> ARouter.getInstance()
                .build("/app/activity/TerminalConnectActivity")
                .navigation());

    }

    private void initAdapter() {
        // Change animations are turned off, so frequent progress updates redraw rows in place
        // instead of cross-fading them.
        recyclerView.setLayoutManager(new StickyHeadersLinearLayoutManager<>(this));
        // The adapter starts without groups; the group observer in initData supplies them.
        upgradeListAdapter = new UpgradeListAdapter(this, null);
        upgradeListAdapter.setOnReloadClickListener(this::loadUpgradeListInfo);
        upgradeListAdapter.setOneClickUpgradeListener(this::onOneClickUpgradeClick);
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(upgradeListAdapter);
    }

    /**
     * Loading is shown at once, and the package scan runs on the worker thread. The view model
     * call goes back to the UI thread with the current serial, the uid, and the channel JSON text,
     * or "" when no package had a channel.
     */
    private void loadUpgradeListInfo() {
        LoadingViewUtil.showLoading(this,true);
        ThreadPool.getInstance().executeSingle(() -> {
            // Only written here, on the worker thread, and only on the first load.
            if(channelCache == null){
                channelCache = getChannelInfo();
            }
            runOnUiThread(() -> viewModel.loadUpgradeGroups(this,
                    this,
                    ParseDataManager.getInstance().getParseDataBean().getPositionPlateVersion().getDeviceSerialNumber(),
                    ParseDataManager.getInstance().getParseDataBean().getPositionPlateVersion().getUid(),
                    channelCache.length()>0?channelCache.toString():""));
        });
    }

    /**
     * Builds a map from package name to UMENG_CHANNEL value for every installed package whose name
     * contains "com.valledor", except com.valledor.landleveler. Packages without that meta-data key
     * are left out; e.g. two matching packages with channels yield a two-entry object.
     */
    private JSONObject getChannelInfo(){
        JSONObject jsonObject = new JSONObject();
        List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        for(PackageInfo packageInfo :packageInfoList){
            String packageName = packageInfo.packageName;
            // This is a substring match, so the prefix may appear anywhere in the package name.
            if(packageName.contains("com.valledor")){
                String channel = getChannelInfoFromMetaData(packageInfo.applicationInfo.metaData);
                if(channel!=null){
                    try {
                        // The excluded package is skipped even when it has a channel; a failing
                        // put is logged and skipped, and the scan goes on.
                        if(!packageInfo.packageName.equals("com.valledor.landleveler")){
                            jsonObject.put(packageInfo.packageName, channel);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Returns the channel value as text, or null if the bundle is null, the key is absent or its
     * value is null. The loop over keys gives the same result as looking the key up directly.
     */
    private String getChannelInfoFromMetaData(Bundle metaData){
        if(metaData!=null) {
            Set<String> keySet = metaData.keySet();
            for (String key : keySet) {
                Object obj = metaData.get(key);
                if ("UMENG_CHANNEL".equals(key)) {
                    return obj != null ? obj.toString() : null;
                }
            }
        }
        return null;
    }

    /**
     * A group already installing, or one with a one-click error, opens the detail dialog and
     * redraws the group when it closes. A group with nothing to upgrade gets a message. If the
     * presenter already has a one-click upgrade running, the tap is ignored without a message.
     */
    private void onOneClickUpgradeClick(UpgradeGroup group) {
        boolean isInstalling = group.getStatus() == UpgradeGroup.GroupStatus.Installing;
        if (isInstalling || group.hasOneClickUpgradeError()) {
            OneClickUpgradeDetailDialog dialog = new OneClickUpgradeDetailDialog(this);
            dialog.setOnDismissListener(dialogInterface -> upgradeListAdapter.updateGroup(group));
            dialog.show(group);
            return;
        }


        if (group.getTotalToUpgrade() == 0) {
            showMessage(getString(R.string.no_components_need_to_be_upgraded), MessageLevel.NORMAL);
            return;
        }

        if(upgradePresenter.whetherHaveOneClickUpgrade()){
            return;
        }

        // Status and count are set before the upgrade starts, so the row shows installing at once;
        // a group with 3 to upgrade starts with an upgrading count of 3.
        group.setStatus(UpgradeGroup.GroupStatus.Installing);
        group.setUpgradingCount(group.getTotalToUpgrade());
        upgradeListAdapter.updateGroup(group);
        upgradePresenter.oneClickUpgrade(group);
    }

    /**
     * Delayed 300 ms. If an upgrade is still running then, onMigrationsFound holds the list again
     * instead of showing it.
     */
    private void showPreparingMigrations() {
        if (preparingMigrations != null && !preparingMigrations.isEmpty()) {
            HandlerPostHelper.postDelayed(() -> onMigrationsFound(preparingMigrations), 300);
        }
    }

    /**
     * Messages are dropped while the activity is stopped or when the position no longer maps to an
     * item.
     */
    private void notifyUpgradeDownloadFailure(int position) {
        UpgradeInfo info = upgradePresenter.getUpgradeInfoAt(position);
        if (isStopped || info == null) {
            return;
        }

        showLongDurationMessage(getString(R.string.upgrade_download_failed, info.getPackageName()), MessageLevel.ERROR);
    }

    private void notifyUpgradeInstallResult(int position, boolean isSuccess) {
        UpgradeInfo info = upgradePresenter.getUpgradeInfoAt(position);
        if (isStopped || info == null) {
            return;
        }

        // Both strings are formatted with the item's package name.
        String format = isSuccess ? getString(R.string.upgrade_install_success, info.getPackageName()) : getString(R.string.upgrade_install_failed, info.getPackageName());
        // Success messages use level NORMAL and failures ERROR.
        int level = isSuccess ? MessageLevel.NORMAL : MessageLevel.ERROR;
        showLongDurationMessage(format, level);
    }

    private void showLongDurationMessage(String message, int level) {
        AppUtils.showMessage(message, level, true, false);
    }

    /**
     * Both states true gives the normal icon. A false plug state gives the error icon whatever the
     * serial state. A plugged link with a failed port gives the warning icon, so the three
     * branches cover every case.
     */
    private void refreshSerialPortUi(boolean plugState,boolean serialPortState){
        if (plugState && serialPortState) {
            terminalConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_normal_differential_source));
        } else if (!plugState) {
            terminalConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_error_differential_source));
        } else if (!serialPortState) {
            terminalConnect.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.menu_warning_differential_source));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 3 carries the item index in the "packageId" extra and clears that item's
        // upgrading flag; it is checked independently of the request code below. The index is
        // into the flat item list, so the adapter finds the item's row among the group headers.
        if (resultCode == FirmwareUpgradeActivity.FIRMWARE_UPGRADE_RESULT && data != null) {
            int position = Objects.requireNonNull(data.getExtras()).getInt("packageId");
            UpgradeInfo upgradeInfo = upgradePresenter.getUpgradeInfos().get(position);
            upgradeInfo.setUpgrading(false);
            upgradeListAdapter.updateUpgradeInfo(upgradeInfo);
        }


        // Request 1 always clears the saved item's upgrading flag; request 2 resumes the upgrade
        // only on RESULT_OK and otherwise clears it. A negative saved position, or one that no
        // longer maps to an item (e.g. after the list reloads), means nothing is pending.
        if(requestCode == InstallManager.REQUEST_INSTALL_APK_CODE){
            int position = upgradePresenter.getSavedPosition();
            if (position >= 0) {
                UpgradeInfo savedUpgradeInfo = upgradePresenter.getUpgradeInfoAt(position);
                if (savedUpgradeInfo == null) return;
                savedUpgradeInfo.setUpgrading(false);
                upgradeListAdapter.updateUpgradeInfo(savedUpgradeInfo);
            }
        }else if (requestCode == InstallManager.REQUEST_INSTALL_APK_PERMISSION_CODE) {
            int position = upgradePresenter.getSavedPosition();
            if (position >= 0) {
                UpgradeInfo savedUpgradeInfo = upgradePresenter.getUpgradeInfoAt(position);
                if (savedUpgradeInfo == null) return;
                // Permission granted: the saved item's upgrade is started again with the flag
                // false; refusal clears its upgrading state.
                if (resultCode == RESULT_OK) {
                    upgradePresenter.upgrade(savedUpgradeInfo, false);
                } else {
                    savedUpgradeInfo.setUpgrading(false);
                    upgradeListAdapter.updateUpgradeInfo(savedUpgradeInfo);
                }
            }
        }
    }

    /**
     * Only delegates, so the base activity's display also serves the view interface.
     */
    @Override
    public void showMessage(String message, int level) {
        super.showMessage(message, level);
    }

    @Override
    public void showUninstallAndReinstall(UpgradeInfo upgradeInfo) {
        uninstallReinstallDialog.show(upgradeInfo);
    }

    @Override
    public void onMigrationsFound(List<Migrator.MigrationItem> migrationItems) {
        if (FirmwareUpgradePresenter.getInstance().isUpgrading()) {
            if (preparingMigrations == null) {
                preparingMigrations = migrationItems;
            } else {
                preparingMigrations.addAll(migrationItems);
            }
            return;
        }

        migrationDialog.showMigrations(migrationItems);
        preparingMigrations = null;
    }

    @Override
    public void updateUpgradeInfo(UpgradeInfo upgradeInfo) {
        // Versions are reread and the group's upgrading counts recomputed on the worker thread,
        // then only the affected group and row are redrawn on the UI thread.
        ThreadPool.getInstance().executeSingle(() -> {
            viewModel.updateUpgradeInfoVersions(this);
            UpgradeGroup group = upgradeListAdapter.findGroup(upgradeInfo);

            if (group != null) {
                group.updateUpgradingInfo();
            }

            runOnUiThread(() -> {
                upgradeListAdapter.updateGroup(group);
                upgradeListAdapter.updateUpgradeInfo(upgradeInfo);
            });
        });
    }

    /**
     * Paired with onStop: listeners added here are removed there, and isStopped gates messages in
     * between.
     */
    @Override
    protected void onStart() {
        super.onStart();

        isStopped = false;
        upgradePresenter.addDownloadListener(downloadListener);
        upgradePresenter.addInstallListener(installListener);
    }

    /**
     * The adapter is null only if init has not run. Versions are reread on each resume, then the
     * whole list is redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (upgradeListAdapter != null) {
            ThreadPool.getInstance().executeSingle(() -> {
                viewModel.updateUpgradeInfoVersions(this);
                runOnUiThread(() -> upgradeListAdapter.notifyDataSetChanged());
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        isStopped = true;
        upgradePresenter.removeDownloadListener(downloadListener);
        upgradePresenter.removeInstallListener(installListener);
    }

    /**
     * If any item is still upgrading, a confirm dialog is shown first; confirming runs the default
     * back behaviour and cancelling only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        boolean isUpgrading = false;

        for(UpgradeInfo info:upgradePresenter.getUpgradeInfos()){
            if(info.isUpgrading()){
                isUpgrading = true;
                break;
            }
        }
        if (isUpgrading) {
            DefaultTitleDialog.builder()
                    .content(getString(R.string.upgrading_confirm_exit))
                    .confirmClickListener((v, dialog) -> super.onBackPressed())
                    .cancelClickListener((v, dialog) -> dialog.dismiss())
                    .build(this)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the singletons' references to this activity, releases both dialogs and the
        // analysis listener, clears image memory, and closes the serial link and its callbacks.
        super.onDestroy();

        upgradePresenter.setView(null);
        upgradePresenter.setViewModel(null);
        upgradePresenter.clearResource();

        uninstallReinstallDialog.destroy();
        migrationDialog.destroy();

        migrationAnalyzer.removeAnalysisListener(this);

        ImageConfigImpl config = ImageConfigImpl.builder()
                .isClearMemory(true)
                .build();
        NetworkFace.imageLoader().clear(getApplicationContext(), config);

        TerminalConnectPresenter.getInstance().disconnect();
        TerminalConnectPresenter.getInstance().removeCallback();

        // Removes the firmware parse callback registered under this class key, and the one-shot
        // ASCII callback in case the plate never reported its serial.
        ParseDataManager.getInstance().removeParseDataCallback(MainActivity.class);
        ParseDataManager.getInstance().removeParseDataCallback(ParseDataManager.class);
        FirmwareUpgradePresenter.getInstance().clearFirmwareUpgradeCallbacks();
    }

    /**
     * Set once, by the ASCII callback after the plate's serial arrives, and never reset, so that
     * reload happens at most once per activity.
     */
    private boolean isInit;

    /**
     * True between onStop and onStart; it is read by the notify methods, which run on the main
     * thread because the listeners post to it.
     */
    private boolean isStopped;
}
