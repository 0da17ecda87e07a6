/*
 * Runs the download-then-install flow for app and firmware upgrade items as one process-wide
 * instance. The items sit in one shared list, and every position is an index into it. upgrade
 * downloads a missing package to a temporary path and renames it on success. It then hands the
 * file to app installation through a per-item InstallManager, or to firmware upgrade through
 * FirmwareUpgradePresenter or a routed activity. Each step updates the item's state, notifies
 * per-item and global listeners, and updates the weakly held view. One-click upgrade orders the
 * work: firmware is parked while the Setting app upgrades, and the Market app runs only after
 * every other selected item completes, fails or is cancelled.
 */
package com.valledor.market.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valledor.base.utils.AppUtils;
import com.valledor.data.bean.InstallErrorType;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.UpgradeState;
import com.valledor.market.R;
import com.valledor.market.migration.MigrationAnalyzer;
import com.valledor.market.view.DownloadInstallView;
import com.valledor.market.view.UpgradeListViewModel;
import com.valledor.network.download.DownloadRequest;
import com.valledor.network.download.FileDownloader;
import com.valledor.uiwidgets.dialog.DefaultTitleDialog;
import com.valledor.util.FileUtils;
import com.valledor.util.PackageManagerUtil;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lists, maps and listener registrations live on this one shared instance, so they outlive any
 * single screen until clearResource empties them.
 */
public class UpgradePresenter {

    /**
     * The nested holder is loaded only on the first getInstance call, so by JVM
     * class-initialization rules the instance is created lazily and exactly once across threads.
     */
    private static class UpgradePresenterHolder {
        private static final UpgradePresenter INSTANCE = new UpgradePresenter();
    }

    /**
     * Tri-state results checked against UpgradeListViewModel.compareFirmwareVersion in
     * refreshFirmwareItem: TRUE marks an item current, FALSE marks it outdated, and NULL leaves it
     * unchanged.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 2;
    public static final int NULL = 3;

    /**
     * 固件升级界面的请求码, 与 {@link InstallManager#REQUEST_INSTALL_APK_CODE} 区分
     */
    public static final int REQUEST_FIRMWARE_UPGRADE_CODE = 3;

    /**
     * Held weakly so the singleton does not keep a screen alive. installFirmware casts it to
     * Activity, so init must be given an Activity. It must be called again after clearResource
     * nulls this field, because several methods dereference it directly.
     */
    private WeakReference<Context> contextWeakReference;

    private MigrationAnalyzer migrationAnalyzer;
    private FileDownloader fileDownloader;

    private UpgradeListViewModel viewModel;

    /**
     * Set true by every one-click upgrade and false when installFirmware opens the firmware
     * screen; onCheckFirmwareZipSuccess installs firmware directly only while it is true.
     */
    private boolean installFmwAfterCheckedZip = false;

    /**
     * 点击升级的item在列表中的位置
     */
    private int savedPosition = -1;

    /**
     * 是否包含Setting app.
     */
    private boolean whetherIncludeSettingApp;
    /**
     * 是否包含Market app.
     */
    private boolean whetherIncludeMarketApp;
    /**
     * 等待升级的market升级项
     */
    private UpgradeInfo waitUpgradeMarketUpgradeInfo;

    /**
     * Weak like the context; getView returns null once the view is collected or cleared, and every
     * use below checks for that.
     */
    private WeakReference<DownloadInstallView> downloadInstallView;

    /**
     * Turns FirmwareUpgradePresenter events, keyed by list position, into item state changes. Each
     * failure event first tells the item's own install listener, then records INSTALL_FAILURE with
     * a specific error type. Global install listeners are not notified from these callbacks.
     */
    private final FirmwareUpgradePresenter.FirmwareUpgradeCallback firmwareUpgradeCallback = new FirmwareUpgradePresenter.FirmwareUpgradeCallback() {

        @Override
        public void onChangeSerialPortFailed(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.ICE_SETTING_NOT_UPGRADED);
        }

        @Override
        public void onCheckFirmwareZipStart(int position) {
            notifyStart(position);
            installStart(position);
        }

        @Override
        public void onCheckFirmwareZipSuccess(int position) {
            // One-click upgrades go straight from a verified zip to installation; otherwise a
            // successful check changes nothing here.
            if (shouldInstallFmwAfterCheckedZip()) {
                FirmwareUpgradePresenter.getInstance().installFirmware();
            }
        }

        @Override
        public void onCheckFirmwareZipFailed(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.CHECK_FIRMWARE_FAILED);
        }

        // Start and progress events leave item state and listeners untouched.
        @Override
        public void onUpgradeStart(int position) {
        }

        @Override
        public void onUpgradeProgress(int progress, int position) {

        }

        @Override
        public void onBootTimeout(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.BOOT_TIMEOUT);
        }

        @Override
        public void onUpgradeSuccess(int position) {
            // The listener is told first. installSuccess then marks this item current, and
            // refreshFirmwareItem re-checks the remaining firmware items.
            notifySuccess(position);

            installSuccess(position);
            refreshFirmwareItem(position);
        }

        @Override
        public void onUpgradeFailed(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.DEFAULT);
        }

        @Override
        public void onControllerNotConnected(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.CONTROLLER_NOT_CONNECTED);
        }

        @Override
        public void onDriveNotConnected(int position) {
            notifyFailure(position);
            installFailed(position, InstallErrorType.DRIVER_NOT_CONNECTED);
        }

        // Only the per-item listener for the position is looked up; a position at or past the list
        // end yields null and is skipped.
        private void notifyStart(int position) {
            InstallManager.InstallListener installListener;
            if ((installListener = getInstallListener(position)) != null) {
                installListener.onStart(position);
            }
        }

        private void notifySuccess(int position) {
            InstallManager.InstallListener installListener;
            if ((installListener = getInstallListener(position)) != null) {
                installListener.onSuccess(position);
            }
        }

        private void notifyFailure(int position) {
            InstallManager.InstallListener installListener;
            if ((installListener = getInstallListener(position)) != null) {
                installListener.onFailure(position);
            }
        }
    };

    /**
     * Master list shared with callers through getUpgradeInfos. Positions are found with indexOf
     * and used directly as indexes, so an item must be in this list before upgrade is called.
     */
    private final List<UpgradeInfo> upgradeInfos = new ArrayList<>();
    /**
     * Items picked by the latest oneClickUpgrade; upgradeMarketApp scans it to decide when the
     * Market app may run.
     */
    private final List<UpgradeInfo> oneClickUpgradeList = new ArrayList<>();

    private UpgradePresenter() {
    }

    /**
     * Every caller gets the same instance, so state set by one screen is seen by all.
     */
    public static UpgradePresenter getInstance() {
        return UpgradePresenterHolder.INSTANCE;
    }

    /**
     * Must run before any upgrade call: it supplies the context, migration analyzer and
     * downloader, and registers the firmware callback that clearResource removes again.
     */
    public void init(Context context) {
        contextWeakReference = new WeakReference<>(context);
        migrationAnalyzer = MigrationAnalyzer.getInstance(context);
        fileDownloader = FileDownloader.getInstance(context);
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(firmwareUpgradeCallback);
    }

    /**
     * Passing null drops the view, so later state updates reach no screen.
     */
    public void setView(DownloadInstallView view) {
        if (view == null) {
            downloadInstallView = null;
        } else {
            downloadInstallView = new WeakReference<>(view);
        }
    }

    /**
     * Null both when no view was set and when the referenced view has been collected.
     */
    private DownloadInstallView getView() {
        return downloadInstallView == null ? null : downloadInstallView.get();
    }

    public void setViewModel(UpgradeListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * The per-item listener and downloadStart run first, so the row shows as started even when the
     * file is already on disk. If the finished file exists, the download is skipped: a one-click
     * firmware goes to FirmwareUpgradePresenter, and anything else goes to install.
     * downloadSuccess calls back into this method for one-click items, which then finds the
     * renamed file and takes the install branch.
     */
    public void upgrade(UpgradeInfo upgradeInfo, boolean isOneClickUpgrade) {
        LogUtils.d("UpgradePresenter >> upgrade " + upgradeInfo.getPackageId());

        int position = upgradeInfos.indexOf(upgradeInfo);
        if (downloadListenerHashMap.get(upgradeInfo) != null) {
            Objects.requireNonNull(downloadListenerHashMap.get(upgradeInfo)).onStart(position);
        }
        downloadStart(position);

        String filepath = FileUtils.getDownloadFilepath(upgradeInfo.getName());
        if (isOneClickUpgrade) {
            // A call that is not one-click leaves the flag as it was; only installFirmware clears
            // it.
            setInstallFmwAfterCheckedZip(true);
        }
        upgradeInfo.setOneClickUpgrade(isOneClickUpgrade);

        File file = new File(filepath);
        if (file.exists()) {
            if (isOneClickUpgrade && isFirmware(upgradeInfo.getPackageId())) {
                FirmwareUpgradePresenter.getInstance().start(contextWeakReference.get(), upgradeInfo.getPackageId(), upgradeInfo.getName(), upgradeInfos.indexOf(upgradeInfo), true);
            } else {
                install(upgradeInfo);
            }
        } else {
            download(upgradeInfo, position);
        }
    }

    /**
     * 一键升级.
     */
    public void oneClickUpgrade(UpgradeGroup setting) {
        // Refuses to start while any item is still a running one-click upgrade; that check also
        // shows the wait dialog.
        if (whetherHaveOneClickUpgrade()) {
            return;
        }

        // Flags and parked items are reset before findOneClickUpgrades sets them again for this
        // run.
        whetherIncludeSettingApp = false;
        whetherIncludeMarketApp = false;
        waitUpgradeMarketUpgradeInfo = null;

        if (waitUpgradeFirmwareList.size() > 0) {
            waitUpgradeFirmwareList.clear();
        }
        findOneClickUpgrades(setting);

        // Each item falls into one of three cases. Firmware is parked in waitUpgradeFirmwareList
        // while Setting is in the run. The Market app is parked as waitUpgradeMarketUpgradeInfo
        // when anything else is in the run. Everything else starts now. Parked items still get
        // downloadStart and onStart notifications, so they show as in progress without
        // downloading. Example: selecting Setting, one firmware and Market gives one immediate
        // upgrade and two parked items.
        for (UpgradeInfo upgradeInfo : oneClickUpgradeList) {
            int position = upgradeInfos.indexOf(upgradeInfo);

            // 固件等待Setting升级完成后再升级
            if (isFirmware(upgradeInfo.getPackageId()) && whetherIncludeSettingApp) {
                downloadStart(position);
                waitUpgradeFirmwareList.add(upgradeInfo);
                if (downloadListenerHashMap.get(upgradeInfo) != null) {
                    Objects.requireNonNull(downloadListenerHashMap.get(upgradeInfo)).onStart(position);
                }
                for (FileDownloader.PositionedDownloadListener downloadListener : globalDownloadListeners) {
                    downloadListener.onStart(position);
                }
            } else if (isMarketApp(upgradeInfo.getPackageId()) && oneClickUpgradeList.size() > 1) {
                downloadStart(position);
                whetherIncludeMarketApp = true;
                waitUpgradeMarketUpgradeInfo = upgradeInfo;
                if (downloadListenerHashMap.get(upgradeInfo) != null) {
                    Objects.requireNonNull(downloadListenerHashMap.get(upgradeInfo)).onStart(position);
                }
                for (FileDownloader.PositionedDownloadListener downloadListener : globalDownloadListeners) {
                    downloadListener.onStart(position);
                }
            } else {
                upgrade(upgradeInfo, true);
            }
        }
    }

    /**
     * Builds the selection in a local list, then replaces the field's contents with it. Items
     * already upgrading are flagged one-click but not added, so they are not started twice and
     * upgradeMarketApp does not wait on them.
     */
    private void findOneClickUpgrades(UpgradeGroup setting) {
        List<UpgradeInfo> oneClickUpgradeList = new ArrayList<>();

        for (UpgradeInfo upgradeInfo : setting.getItems()) {
            // Ignore those that do not need to be upgraded.
            if (upgradeInfo.isNewVersion()) {
                continue;
            }

            // Already upgrading: only mark it as a one-click upgrade.
            if (upgradeInfo.isUpgrading()) {
                upgradeInfo.setOneClickUpgrade(true);
                continue;
            }

            // Only the flags are set here; oneClickUpgrade decides afterwards which items are
            // parked.
            if (isSettingApp(upgradeInfo.getPackageId())) {
                whetherIncludeSettingApp = true;
            } else if (isMarketApp(upgradeInfo.getPackageId())) {
                whetherIncludeMarketApp = true;
            }

            // Marking selected items as upgrading and not complete up front lets
            // whetherHaveOneClickUpgrade block a second run and makes upgradeMarketApp wait for
            // them.
            upgradeInfo.setUpgrading(true);
            upgradeInfo.setUpgradeComplete(false);
            upgradeInfo.setOneClickUpgrade(true);
            oneClickUpgradeList.add(upgradeInfo);
        }

        this.oneClickUpgradeList.clear();
        this.oneClickUpgradeList.addAll(oneClickUpgradeList);
    }

    /**
     * Returns true if any list item is both one-click and still upgrading, and in that case also
     * shows a one-button dialog. It needs the context from init to still be alive.
     */
    public boolean whetherHaveOneClickUpgrade() {
        boolean have = false;
        for (UpgradeInfo upgradeInfo : upgradeInfos) {
            if (upgradeInfo.isOneClickUpgrade() && upgradeInfo.isUpgrading()) {
                have = true;
                break;
            }
        }
        if (have) {
            DefaultTitleDialog defaultTitleDialog = DefaultTitleDialog.builder()
                    .content(contextWeakReference.get().getString(R.string.one_click_upgrading_wait))
                    .cancelButtonState(View.GONE)
                    .confirmClickListener((view, dialog) -> dialog.dismiss())
                    .build(contextWeakReference.get());
            defaultTitleDialog.show();
        }
        return have;
    }

    /**
     * Synchronized and reached from install success, download cancel and download or install
     * failure. It starts the parked Market upgrade only when every non-Market item in
     * oneClickUpgradeList reports complete. Example: with Setting complete and one firmware still
     * running, the loop returns at the firmware. When that firmware later fails,
     * downloadOrInstallFailed marks it complete and calls here again, and the Market upgrade
     * starts.
     */
    public synchronized void upgradeMarketApp() {
        if (whetherIncludeMarketApp && waitUpgradeMarketUpgradeInfo != null) {
            LogUtils.d("UpgradePresenter >> upgradeMarketApp ");

            int i;
            for (i = 0; i < oneClickUpgradeList.size(); i++) {
                if (!isMarketApp(oneClickUpgradeList.get(i).getPackageId())) {
                    int position = upgradeInfos.indexOf(oneClickUpgradeList.get(i));
                    // The market app is upgraded only after all other items have completed.
                    if (!upgradeInfos.get(position).isUpgradeComplete()) {
                        return;
                    }
                }
            }

            if (i == oneClickUpgradeList.size()) {
                // started once: a later completion (or the market's own) does not start it again
                whetherIncludeMarketApp = false;
                upgrade(waitUpgradeMarketUpgradeInfo, true);
            }
        }
    }

    /**
     * Acts only for the Setting package. On success it connects the terminal, sets
     * FirmwareUpgradePresenter's setSettingUpgradeSendGetVerCmd flag and starts the
     * failed-migration scan. On failure every parked firmware fails with ICE_SETTING_NOT_UPGRADED,
     * after its per-item and global install listeners are told.
     */
    public void settingUpgradeComplete(String packageId, boolean isSuccess) {
        if (!isSettingApp(packageId)) {
            return;
        }

        if (isSuccess) {
            connectSerialPort();
            migrationAnalyzer.startFindingFailedMigrations();
        } else {
            for (UpgradeInfo upgradeInfo : waitUpgradeFirmwareList) {
                int position = upgradeInfos.indexOf(upgradeInfo);
                if (installListenerHashMap.get(upgradeInfo) != null) {
                    Objects.requireNonNull(installListenerHashMap.get(upgradeInfo)).onFailure(position);
                }
                for (InstallManager.InstallListener installListener : globalInstallListeners) {
                    installListener.onFailure(position);
                }
                // Each parked firmware is itself one-click, so installFailed marks it complete and
                // calls upgradeMarketApp, which can let the Market app start once the last of them
                // fails.
                installFailed(position, InstallErrorType.ICE_SETTING_NOT_UPGRADED);
            }
        }
    }

    private void connectSerialPort() {
        TerminalConnectPresenter.getInstance().connect(true);
        FirmwareUpgradePresenter.getInstance().setSettingUpgradeSendGetVerCmd(true);
    }

    /**
     * Writes to the downloading path; downloadSuccess renames it to the download path whose
     * existence upgrade checks.
     */
    private void download(UpgradeInfo upgradeInfo, int position) {
        File downloadingFile = new File(FileUtils.getDownloadingFilepath(upgradeInfo.getName()));
        DownloadRequest request = DownloadRequest.builder(upgradeInfo.getUrl())
                .title(upgradeInfo.getPackageName())
                .filepath(downloadingFile.getAbsolutePath())
                .showCompleteNotification(false)
                .build();
        // Each callback updates item state first, then the per-item listener, then every global
        // listener, all using the position captured when the download began.
        fileDownloader.download(request, new FileDownloader.DownloadListener() {
            @Override
            public void onStart() {
                downloadStart(position);
                FileDownloader.PositionedDownloadListener downloadListener = downloadListenerHashMap.get(upgradeInfo);
                if (downloadListener != null) {
                    downloadListener.onStart(position);
                }
                for (FileDownloader.PositionedDownloadListener globalDownloadListener : globalDownloadListeners) {
                    globalDownloadListener.onStart(position);
                }
            }

            @Override
            public void onProgress(float progress) {
                // The fraction is scaled and truncated for the stored state, so 0.456 becomes 45,
                // while listeners receive the raw float.
                downloadProgress(position, (int) (progress * 100));
                FileDownloader.PositionedDownloadListener downloadListener = downloadListenerHashMap.get(upgradeInfo);
                if (downloadListener != null) {
                    downloadListener.onProgress(position, progress);
                }
                for (FileDownloader.PositionedDownloadListener globalDownloadListener : globalDownloadListeners) {
                    globalDownloadListener.onProgress(position, progress);
                }
            }

            @Override
            public void onSuccess() {
                // downloadSuccess renames the file and starts the install or one-click upgrade
                // before the listeners hear of the success.
                downloadSuccess(position);
                FileDownloader.PositionedDownloadListener downloadListener = downloadListenerHashMap.get(upgradeInfo);
                if (downloadListener != null) {
                    downloadListener.onSuccess(position);
                }
                for (FileDownloader.PositionedDownloadListener globalDownloadListener : globalDownloadListeners) {
                    globalDownloadListener.onSuccess(position);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                downloadFailed(position);
                FileDownloader.PositionedDownloadListener downloadListener = downloadListenerHashMap.get(upgradeInfo);
                if (downloadListener != null) {
                    downloadListener.onFailure(position, errorCode);
                }
                for (FileDownloader.PositionedDownloadListener globalDownloadListener : globalDownloadListeners) {
                    globalDownloadListener.onFailure(position, errorCode);
                }
            }

            @Override
            public void onCancel() {
                downloadCanceled(position);
                FileDownloader.PositionedDownloadListener downloadListener = downloadListenerHashMap.get(upgradeInfo);
                if (downloadListener != null) {
                    downloadListener.onCancel(position);
                }
                for (FileDownloader.PositionedDownloadListener globalDownloadListener : globalDownloadListeners) {
                    globalDownloadListener.onCancel(position);
                }
            }
        });
    }

    /**
     * Routes by package id. These labels must match isFirmware, because the one-click path tests
     * isFirmware while this switch decides for every other path.
     */
    private void install(UpgradeInfo upgradeInfo) {
        String packageId = upgradeInfo.getPackageId();
        switch (packageId) {
            case "AS210BD1":
            case "AS210BD2":
            case "AS210BD3":
            case "AS210BD4":
            case "SPRAY-CONTROLLER":
            case "AS300":
            case "12PW-300":
            case "SC-01":
            case "PD300":

            case "BOOTLOAD-25H":
            case "BOOTLOAD-30H":
            case "BOOTLOAD-31H":
            case "BOOTLOAD-32H":

            case "TEST001":
            case "TEST002":
                installFirmware(upgradeInfo);
                break;
            default:
                installApp(upgradeInfo);
                break;
        }
    }

    /**
     * Clearing the flag stops a later successful zip check from installing by itself. The firmware
     * screen then opens with file name, size, package id and position, and its result returns
     * under REQUEST_FIRMWARE_UPGRADE_CODE.
     */
    private void installFirmware(UpgradeInfo upgradeInfo) {
        setInstallFmwAfterCheckedZip(false);
        ARouter.getInstance()
                .build("/app/activity/FirmwareUpgradeActivity")
                .withString("upgrade_file_name", upgradeInfo.getName())
                .withLong("upgrade_file_size", upgradeInfo.getSize())
                .withString("upgrade_package_id", upgradeInfo.getPackageId())
                .withInt("upgrade_position", upgradeInfos.indexOf(upgradeInfo))
                .navigation((Activity) contextWeakReference.get(), REQUEST_FIRMWARE_UPGRADE_CODE);
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Reads the installed version name and code before installing, because after success the
     * migration analyzer compares them with the item's new ones. savedPosition records the item
     * for getSavedPosition, and the item's cached InstallManager runs the install.
     */
    private void installApp(UpgradeInfo upgradeInfo) {
        String oldVersionName = AppUtils.getVersionName(contextWeakReference.get(), upgradeInfo.getPackageId());
        long oldVersionCode = AppUtils.getVersionCode(contextWeakReference.get(), upgradeInfo.getPackageId());

        savedPosition = upgradeInfos.indexOf(upgradeInfo);
        getInstallManager(upgradeInfo).startInstall(FileUtils.getDownloadFilepath(upgradeInfo.getName()), savedPosition, new InstallManager.InstallListener() {
            @Override
            public void onStart(int position) {
                installStart(position);
                InstallManager.InstallListener installListener = installListenerHashMap.get(upgradeInfo);
                if (installListener != null) {
                    installListener.onStart(position);
                }
                for (InstallManager.InstallListener globalInstallListener : globalInstallListeners) {
                    globalInstallListener.onStart(position);
                }
            }

            @Override
            public void onSuccess(int position) {
                installSuccess(position);
                // Runs after installSuccess has already updated the item and the view.
                migrationAnalyzer.startFindingMigrations(
                        upgradeInfo.getPackageId(), oldVersionName, oldVersionCode,
                        upgradeInfo.getVersionName(), upgradeInfo.getVersionCode()
                );
                InstallManager.InstallListener installListener = installListenerHashMap.get(upgradeInfo);
                if (installListener != null) {
                    installListener.onSuccess(position);
                }
                for (InstallManager.InstallListener globalInstallListener : globalInstallListeners) {
                    globalInstallListener.onSuccess(position);
                }
            }

            @Override
            public void onFailure(int position) {
                installFailed(position, InstallErrorType.DEFAULT);
                // If the package is still installed after the failure, the view is asked to offer
                // uninstall and reinstall.
                showUninstallAndReinstallIfNeeded(upgradeInfo);
                InstallManager.InstallListener installListener = installListenerHashMap.get(upgradeInfo);
                if (installListener != null) {
                    installListener.onFailure(position);
                }
                for (InstallManager.InstallListener globalInstallListener : globalInstallListeners) {
                    globalInstallListener.onFailure(position);
                }
            }
        });
    }

    /**
     * Does nothing when the context is gone, the package is not installed or no view is attached.
     */
    private void showUninstallAndReinstallIfNeeded(UpgradeInfo upgradeInfo) {
        String packageId = upgradeInfo.getPackageId();
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        boolean appInstalled = PackageManagerUtil.isAppInstalled(context, packageId);
        if (appInstalled) {
            DownloadInstallView downloadInstallView = getView();
            if (downloadInstallView != null) {
                downloadInstallView.showUninstallAndReinstall(upgradeInfo);
            }
        }
    }

    /**
     * Fixed set of firmware package ids; any other id returns false.
     */
    public boolean isFirmware(String packageId) {
        switch (packageId) {
            case "AS210BD1":
            case "AS210BD2":
            case "AS210BD3":
            case "AS210BD4":
            case "SPRAY-CONTROLLER":
            case "AS300":
            case "12PW-300":
            case "SC-01":
            case "PD300":

            case "BOOTLOAD-25H":
            case "BOOTLOAD-30H":
            case "BOOTLOAD-31H":
            case "BOOTLOAD-32H":

            case "TEST001":
            case "TEST002":
                return true;
        }
        return false;
    }

    /**
     * Exact match; calling equals on the literal makes a null id return false.
     */
    public boolean isSettingApp(String packageId) {
        return "com.valledor.setting".equals(packageId);
    }

    public boolean isMarketApp(String packageId) {
        return "com.valledor.market".equals(packageId);
    }

    public boolean shouldInstallFmwAfterCheckedZip() {
        return installFmwAfterCheckedZip;
    }

    public void setInstallFmwAfterCheckedZip(boolean installFmwAfterCheckedZip) {
        this.installFmwAfterCheckedZip = installFmwAfterCheckedZip;
    }

    /**
     * Skips the item at position, which installSuccess has just marked current, and re-evaluates
     * every other firmware item. TRUE marks it current. FALSE marks it outdated unless it is
     * mid-upgrade, so a running item keeps its state. NULL changes nothing, and the view is
     * updated only for items that were changed.
     */
    private void refreshFirmwareItem(int position) {
        for (int i = 0; i < upgradeInfos.size(); i++) {
            UpgradeInfo upgradeInfo = upgradeInfos.get(i);
            if (i == position) {
                continue;
            }

            if (isFirmware(upgradeInfo.getPackageId())) {
                int result = UpgradeListViewModel.compareFirmwareVersion(upgradeInfo);
                if (result == TRUE) {
                    upgradeInfo.setNewVersion(true);
                    updateUpgradeInfoInView(upgradeInfo);
                } else if (result == FALSE && !upgradeInfo.isUpgrading()) {
                    upgradeInfo.setNewVersion(false);
                    updateUpgradeInfoInView(upgradeInfo);
                }
            }
        }
    }

    /**
     * Runs when upgrade begins and again when the downloader reports start; each time it marks the
     * item upgrading and resets progress to 0.
     */
    private void downloadStart(int position) {
        upgradeInfos.get(position).setUpgrading(true);
        upgradeInfos.get(position).setUpgradeState(UpgradeState.DOWNLOAD_START);
        upgradeInfos.get(position).setProgress(0);
    }

    private void downloadProgress(int position, int progress) {
        upgradeInfos.get(position).setUpgradeState(UpgradeState.DOWNLOAD_PROGRESS);
        upgradeInfos.get(position).setProgress(progress);
    }

    /**
     * The rename must come first: one-click items re-enter upgrade, which installs only when the
     * final file exists and would otherwise download again.
     */
    private void downloadSuccess(int position) {
        UpgradeInfo upgradeInfo = upgradeInfos.get(position);
        upgradeInfo.setUpgradeState(UpgradeState.DOWNLOAD_SUCCESS);

        FileUtils.renameFile(FileUtils.getDownloadingFilepath(upgradeInfo.getName()),
                FileUtils.getDownloadFilepath(upgradeInfo.getName()));

        if (upgradeInfo.isOneClickUpgrade()) {
            upgrade(upgradeInfo, true);
        } else {
            install(upgradeInfo);
        }
    }

    private void installStart(int position) {
        upgradeInfos.get(position).setUpgradeState(UpgradeState.INSTALL_START);
    }

    /**
     * The view model refreshes the item's version first, when both it and the context exist.
     * upgradeComplete must be true before upgradeMarketApp runs, since that method waits on it;
     * the one-click flag is cleared only after that call.
     */
    private void installSuccess(int position) {
        UpgradeInfo upgradeInfo = upgradeInfos.get(position);
        Context context = contextWeakReference.get();
        if (viewModel != null && context != null) {
            viewModel.updateUpgradeInfoVersion(context, upgradeInfo);
        }
        upgradeInfo.setUpgradeState(UpgradeState.INSTALL_SUCCESS);
        upgradeInfo.setUpgrading(false);
        upgradeInfo.setNewVersion(true);
        upgradeInfo.setUpgradeComplete(true);
        upgradeInfo.setOneClickUpgradeErrorExists(false);

        // Called with success for every item; settingUpgradeComplete ignores all but the Setting
        // package.
        settingUpgradeComplete(upgradeInfo.getPackageId(), true);
        if (upgradeInfo.isOneClickUpgrade()) {
            upgradeMarketApp();
            upgradeInfo.setOneClickUpgrade(false);
        }
        updateUpgradeInfoInView(upgradeInfo);
    }

    /**
     * Returns early on an empty list, such as after clearResource; otherwise it records a download
     * failure with error type NONE.
     */
    private void downloadFailed(int position) {
        if (upgradeInfos == null || upgradeInfos.isEmpty()) {
            return;
        }
        downloadOrInstallFailed(position, false, InstallErrorType.NONE);
    }

    /**
     * Returns the item to NONE rather than a failure state, but still marks it complete so a
     * one-click Market wait is not blocked. A cancel of the Market item itself does not call
     * upgradeMarketApp.
     */
    private void downloadCanceled(int position) {
        if (upgradeInfos != null && !upgradeInfos.isEmpty()) {
            UpgradeInfo upgradeInfo = upgradeInfos.get(position);
            upgradeInfo.setUpgradeState(UpgradeState.NONE);
            upgradeInfo.setUpgrading(false);

            upgradeInfo.setUpgradeComplete(true);
            if (upgradeInfo.isOneClickUpgrade()) {
                if (!isMarketApp(upgradeInfo.getPackageId())) {
                    upgradeMarketApp();
                }
                upgradeInfo.setOneClickUpgrade(false);
            }
            updateUpgradeInfoInView(upgradeInfo);
        }
    }

    private void installFailed(int position, int errorType) {
        downloadOrInstallFailed(position, true, errorType);
    }

    /**
     * Shared by download and install failures. The error flag copies the one-click flag, so only
     * one-click failures are recorded as one-click errors. For one-click items the order matters:
     * mark the item complete, fail the parked firmware if this was Setting, let upgradeMarketApp
     * check whether the Market app may start, and only then clear the one-click flag.
     */
    private void downloadOrInstallFailed(int position, boolean isInstallFailed, int errorType) {
        UpgradeInfo upgradeInfo = upgradeInfos.get(position);
        upgradeInfo.setUpgrading(false);

        if (isInstallFailed) {
            upgradeInfo.setUpgradeState(UpgradeState.INSTALL_FAILURE);
        } else {
            upgradeInfo.setUpgradeState(UpgradeState.DOWNLOAD_FAILURE);
        }

        upgradeInfo.setOneClickUpgradeErrorExists(upgradeInfo.isOneClickUpgrade());
        upgradeInfo.setInstallErrorType(errorType);
        if (upgradeInfo.isOneClickUpgrade()) {
            upgradeInfo.setUpgradeComplete(true);
            settingUpgradeComplete(upgradeInfo.getPackageId(), false);
            upgradeMarketApp();
            upgradeInfo.setOneClickUpgrade(false);
        }
        updateUpgradeInfoInView(upgradeInfo);
    }

    private void updateUpgradeInfoInView(UpgradeInfo upgradeInfo) {
        DownloadInstallView downloadInstallView = getView();
        if (downloadInstallView != null) {
            downloadInstallView.updateUpgradeInfo(upgradeInfo);
        }
    }

    /**
     * Creates one InstallManager per item on first use, bound to the view current at that moment,
     * and reuses it until clearResource empties the map.
     */
    public InstallManager getInstallManager(UpgradeInfo upgradeInfo) {
        if (installManagerHashMap.get(upgradeInfo) != null) {
            return installManagerHashMap.get(upgradeInfo);
        } else {
            InstallManager installManager = InstallManager.create(contextWeakReference.get());
            installManager.init(getView());
            installManagerHashMap.put(upgradeInfo, installManager);
            return installManager;
        }
    }

    /**
     * A position at or past the list end returns null instead of throwing.
     */
    private InstallManager.InstallListener getInstallListener(int position) {
        if (position >= upgradeInfos.size()) {
            return null;
        }
        return installListenerHashMap.get(upgradeInfos.get(position));
    }

    /**
     * Replaces the item's per-item listeners; both must be non-null, since ConcurrentHashMap
     * rejects null values.
     */
    public void setListener(UpgradeInfo upgradeInfo,
                            FileDownloader.PositionedDownloadListener downloadListener,
                            InstallManager.InstallListener installListener) {
        downloadListenerHashMap.put(upgradeInfo, downloadListener);
        installListenerHashMap.put(upgradeInfo, installListener);
    }

    /**
     * Null is ignored; a listener added twice is kept twice and called once per registration.
     */
    public void addDownloadListener(FileDownloader.PositionedDownloadListener downloadListener) {
        if (downloadListener != null) {
            globalDownloadListeners.add(downloadListener);
        }
    }

    public void removeDownloadListener(FileDownloader.PositionedDownloadListener downloadListener) {
        globalDownloadListeners.remove(downloadListener);
    }

    public void addInstallListener(InstallManager.InstallListener installListener) {
        if (installListener != null) {
            globalInstallListeners.add(installListener);
        }
    }

    public void removeInstallListener(InstallManager.InstallListener installListener) {
        globalInstallListeners.remove(installListener);
    }

    public List<UpgradeInfo> getUpgradeInfos() {
        return upgradeInfos;
    }

    /**
     * Copies into the existing list, so references from getUpgradeInfos stay valid; null just
     * empties it.
     */
    public void setUpgradeInfos(List<UpgradeInfo> upgradeInfos) {
        this.upgradeInfos.clear();
        if (upgradeInfos != null) {
            this.upgradeInfos.addAll(upgradeInfos);
        }
    }

    /**
     * Returns null for a position at or past the end.
     */
    public UpgradeInfo getUpgradeInfoAt(int position) {
        if (upgradeInfos.size() <= position) {
            return null;
        }
        return upgradeInfos.get(position);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UpgradeInfo> getWaitUpgradeFirmwareList() {
        return waitUpgradeFirmwareList;
    }

    /**
     * Keyed by UpgradeInfo, so lookups follow its equals and hashCode; entries persist until
     * clearResource.
     */
    private final ConcurrentHashMap<UpgradeInfo, InstallManager> installManagerHashMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<UpgradeInfo, FileDownloader.PositionedDownloadListener>
            downloadListenerHashMap = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<UpgradeInfo, InstallManager.InstallListener>
            installListenerHashMap = new ConcurrentHashMap<>();

    // 等待Setting升级完成后再升级的固件
    private final List<UpgradeInfo> waitUpgradeFirmwareList = new ArrayList<>();
    /**
     * Wrapped with Collections.synchronizedList. Each registered listener hears every item's
     * events, after that item's own listener.
     */
    private final List<FileDownloader.PositionedDownloadListener> globalDownloadListeners =
            Collections.synchronizedList(new ArrayList<>());
    private final List<InstallManager.InstallListener> globalInstallListeners =
            Collections.synchronizedList(new ArrayList<>());

    /**
     * Empties the lists and maps, removes downloader listeners, cancels all downloads, drops the
     * context and unregisters the firmware callback. The one-click flags, view and view model are
     * left as they are, and init must run again before further use.
     */
    public void clearResource() {
        upgradeInfos.clear();
        oneClickUpgradeList.clear();

        installManagerHashMap.clear();
        downloadListenerHashMap.clear();
        installListenerHashMap.clear();
        globalDownloadListeners.clear();
        globalInstallListeners.clear();
        waitUpgradeFirmwareList.clear();
        fileDownloader.removeAllListeners();
        fileDownloader.cancelAll();
        contextWeakReference = null;
        FirmwareUpgradePresenter.getInstance().removeUpgradeCallback(firmwareUpgradeCallback);
    }
}
