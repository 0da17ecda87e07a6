/*
 * Shows a dialog offering to uninstall an app whose upgrade install failed and then install the
 * downloaded package again, optionally backing up its data first and restoring it afterwards.
 * Requests that arrive while the dialog is up wait in uninstallAppList and are shown one after
 * another as each entry is dismissed. Confirming starts a chain: backupData on a pool thread, then
 * InstallManager's uninstall, whose success starts installApk, whose success may start
 * restoreData. Every result is handed to the UI thread, where it advances a shared progress bar,
 * adds a line to the message list and calls the optional listener. currentUpgradeInfo,
 * currentProgress, progressPerStep and shouldRestoreDataAfterInstalled carry state between these
 * steps.
 */
package com.valledor.market.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.valledor.base.utils.AppUtils;
import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.data.bean.BiosMsgData;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.UpgradeState;
import com.valledor.market.PackagePlatform;
import com.valledor.market.R;
import com.valledor.market.adapter.BiosMsgAdapter;
import com.valledor.market.backup.AppDataBackupHelper;
import com.valledor.market.databinding.DialogUninstallReinstallBinding;
import com.valledor.market.migration.MigrationAnalyzer;
import com.valledor.market.presenter.InstallManager;
import com.valledor.util.FileUtils;
import com.valledor.util.ThreadPool;
import com.valledor.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class UninstallReinstallDialog extends FixedSizeDialog {

    private Context context;
    private DialogUninstallReinstallBinding binding;

    private final InstallManager installManager;
    private final MigrationAnalyzer migrationAnalyzer;

    /**
     * Entry being shown and worked on; every step and every listener callback uses it, and dismiss
     * removes it from the queue.
     */
    private UpgradeInfo currentUpgradeInfo;
    /**
     * Pending entries in arrival order. The entry on screen can still be in it, because
     * showNextUninstallationIfExists leaves the head in place; it is removed on dismiss or when
     * its uninstall finishes.
     */
    private List<UpgradeInfo> uninstallAppList;
    /**
     * Set true only after a backup succeeds; decides whether a successful reinstall goes on to
     * restoreData or unlocks the dialog at once.
     */
    private boolean shouldRestoreDataAfterInstalled;
    /**
     * Last unclamped value given to updateProgress; each finished step adds progressPerStep to it.
     */
    private float currentProgress;
    /**
     * Share of the bar per step: 0.25 with backup (backup, uninstall, install and restore reach
     * 0.25, 0.5, 0.75, 1.0), 0.5 without (uninstall 0.5, install 1.0).
     */
    private float progressPerStep;
    /**
     * Version installed before the uninstall, read just before it runs and later passed to the
     * migration search as the old version.
     */
    private String appCurrentVersionName;
    private long appCurrentVersionCode;
    /**
     * Backing list of messageAdapter; updateProgress appends rows and bindApp clears them.
     */
    private List<BiosMsgData> installMessages;
    private BiosMsgAdapter messageAdapter;

    private UninstallReinstallListener uninstallReinstallListener;

    /**
     * Callbacks for the steps of one entry; each is called on the UI thread with
     * currentUpgradeInfo.
     */
    public interface UninstallReinstallListener {
        void onUninstallStart(UpgradeInfo upgradeInfo);

        void onUninstallSuccess(UpgradeInfo upgradeInfo);

        void onUninstallFailure(UpgradeInfo upgradeInfo);

        void onReinstallStart(UpgradeInfo upgradeInfo);

        void onReinstallSuccess(UpgradeInfo upgradeInfo);

        void onReinstallFailure(UpgradeInfo upgradeInfo);
    }

    /**
     * No-op implementation, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleUninstallReinstallListener implements UninstallReinstallListener {

        @Override
        public void onUninstallStart(UpgradeInfo upgradeInfo) {

        }

        @Override
        public void onUninstallSuccess(UpgradeInfo upgradeInfo) {

        }

        @Override
        public void onUninstallFailure(UpgradeInfo upgradeInfo) {

        }

        @Override
        public void onReinstallStart(UpgradeInfo upgradeInfo) {

        }

        @Override
        public void onReinstallSuccess(UpgradeInfo upgradeInfo) {

        }

        @Override
        public void onReinstallFailure(UpgradeInfo upgradeInfo) {

        }
    }

    public UninstallReinstallDialog(Context context) {
        super(context, R.style.DefaultTitleDialog);
        this.context = context;
        installManager = InstallManager.create(context);
        migrationAnalyzer = MigrationAnalyzer.getInstance(context);
        uninstallAppList = new ArrayList<>();
        init();
    }

    @Override
    protected View contentView() {
        return binding.getRoot();
    }

    /**
     * Plain show only works once an entry has been set through show(UpgradeInfo); with no entry
     * the call is ignored.
     */
    @Override
    @Deprecated
    public void show() {
        if (currentUpgradeInfo != null) {
            super.show();
        }
    }

    /**
     * Skip, OK and any other dismissal drop the current entry and bring up the next queued one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        uninstallAppList.remove(currentUpgradeInfo);
        showNextUninstallationIfExists();
    }

    public void destroy() {
        // The queue is emptied before dismissing, so dismiss shows no next entry on the way out.
        uninstallAppList.clear();
        if (isShowing()) dismiss();
        context = null;
        uninstallAppList = null;
        currentUpgradeInfo = null;
        uninstallReinstallListener = null;
    }

    /**
     * Both overloads also write the title into the layout's own title view, which the steps use to
     * report their state.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        binding.tvTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        super.setTitle(title);
        binding.tvTitle.setText(title);
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        binding = DialogUninstallReinstallBinding.inflate(LayoutInflater.from(context));
        binding.buttons.tvConfirm.setText(R.string.uninstall_and_reinstall);
        binding.buttons.tvCancel.setText(R.string.skip);
        // Confirm starts the work; Skip, which unlockDialog later relabels OK, just dismisses.
        binding.buttons.tvConfirm.setOnClickListener(v -> startUninstallAndReinstall());
        binding.buttons.tvCancel.setOnClickListener(v -> dismiss());

        // The hint below the checkbox tells the user whether data will be backed up and restored
        // or cleared.
        binding.cbBackupData.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.tvCheckboxMessage.setText(isChecked ? R.string.backup_and_restore_data_message : R.string.clear_data_message);
        });

        installMessages = new ArrayList<>();
        messageAdapter = new BiosMsgAdapter(context, installMessages);
        binding.rvUninstallReinstallMessages.setLayoutManager(new LinearLayoutManager(context));
        binding.rvUninstallReinstallMessages.setAdapter(messageAdapter);
    }

    public void setUninstallReinstallListener(UninstallReinstallListener listener) {
        this.uninstallReinstallListener = listener;
    }

    /**
     * If the dialog is already up, the entry only waits in the queue. Otherwise it becomes current
     * at once, and binding and showing happen on the UI thread; super.show is called directly,
     * past the override that checks currentUpgradeInfo.
     */
    public void show(UpgradeInfo upgradeInfo) {
        if (isShowing()) {
            uninstallAppList.add(upgradeInfo);
        } else {
            this.currentUpgradeInfo = upgradeInfo;
            runOnUiThread(() -> {
                bindApp(upgradeInfo);
                UninstallReinstallDialog.super.show();
            });
        }
    }

    /**
     * One dialog instance serves every queued entry, so this resets the views that an earlier run
     * hid or changed, then fills in title and message. When PackagePlatform gives R.string.apk for
     * the package, the entry's own name is used instead.
     */
    private void bindApp(UpgradeInfo upgradeInfo) {
        binding.tvContent.setVisibility(View.VISIBLE);
        binding.buttons.tvConfirm.setVisibility(View.VISIBLE);
        binding.buttons.line.setVisibility(View.VISIBLE);
        binding.cbBackupData.setVisibility(View.VISIBLE);
        binding.tvCheckboxMessage.setVisibility(View.VISIBLE);
        binding.progressView.setVisibility(View.GONE);
        binding.rvUninstallReinstallMessages.setVisibility(View.GONE);
        binding.buttons.tvCancel.setText(R.string.skip);
        installMessages.clear();
        int appNameResId = PackagePlatform.getDisplayName(upgradeInfo.getPackageId());
        String appName = appNameResId != R.string.apk ? getString(appNameResId) : upgradeInfo.getName();
        String title = getString(R.string.upgrade_install_failed, appName);
        String content = getString(R.string.should_uninstall_and_reinstall, appName);
        binding.tvTitle.setText(title);
        binding.tvContent.setText(content);
    }

    private void startUninstallAndReinstall() {
        // Back and outside touches can no longer close the dialog while the work runs. lockDialog
        // hides both buttons until unlockDialog brings one back.
        setCancelable(false);
        setTitle(R.string.uninstall_and_reinstall);
        lockDialog();
        binding.tvContent.setVisibility(View.GONE);
        binding.tvCheckboxMessage.setVisibility(View.GONE);
        binding.progressView.setVisibility(View.VISIBLE);
        binding.rvUninstallReinstallMessages.setVisibility(View.VISIBLE);

        // The checkbox picks the step size: 0.25 for four steps with backup, 0.5 for uninstall and
        // install only. On the backup path onBackupDataStart resets the bar to zero.
        if (binding.cbBackupData.isChecked()) {
            progressPerStep = 0.25f;
            backupData(currentUpgradeInfo);
        } else {
            progressPerStep = 0.5f;
            shouldRestoreDataAfterInstalled = false;
            updateProgress(0.0f, null, false);
            uninstallAndReinstallApp(currentUpgradeInfo);
        }
    }

    /**
     * The backup runs off the UI thread. Its result is posted to the UI thread, and then the
     * uninstall starts from the same background thread whether or not the backup succeeded.
     */
    private void backupData(UpgradeInfo upgradeInfo) {
        runOnUiThread(this::onBackupDataStart);
        runOnBgThread(() -> {
            boolean success = AppDataBackupHelper.backupAppData(context, upgradeInfo.getPackageId());
            if (success) {
                runOnUiThread(this::onBackupDataSuccess);
            } else {
                runOnUiThread(this::onBackupDataFailure);
            }
            uninstallAndReinstallApp(upgradeInfo);
        });
    }

    /**
     * Last step of the chain; when a restore was requested, only its UI callbacks unlock the
     * dialog.
     */
    private void restoreData(UpgradeInfo upgradeInfo) {
        runOnUiThread(this::onRestoreDataStart);
        runOnBgThread(() -> {
            boolean success = AppDataBackupHelper.restoreAppData(context, upgradeInfo.getPackageId());
            if (success) {
                runOnUiThread(this::onRestoreDataSuccess);
            } else {
                runOnUiThread(this::onRestoreDataFailure);
            }
        });
    }

    private void uninstallAndReinstallApp(UpgradeInfo upgradeInfo) {
        // The installed version is read before the uninstall removes it, for the migration search
        // after a restore.
        appCurrentVersionName = AppUtils.getVersionName(context, upgradeInfo.getPackageId());
        appCurrentVersionCode = AppUtils.getVersionCode(context, upgradeInfo.getPackageId());
        InstallManager.UninstallListener uninstallListener = new InstallManager.UninstallListener() {
            @Override
            public void onStart() {
                runOnUiThread(UninstallReinstallDialog.this::onUninstallStart);
            }

            @Override
            public void onSuccess() {
                runOnUiThread(UninstallReinstallDialog.this::onUninstallSuccess);
            }

            @Override
            public void onFailure() {
                runOnUiThread(UninstallReinstallDialog.this::onUninstallFailure);
            }
        };
        installManager.uninstallApp(upgradeInfo.getPackageId(), uninstallListener);
    }

    /**
     * Copies the queue and shows its head without removing it; the head leaves the queue when its
     * dismiss or uninstall result removes it. Because dismiss has already closed the dialog, show
     * takes its non-queueing branch.
     */
    private void showNextUninstallationIfExists() {
        List<UpgradeInfo> list = new ArrayList<>(uninstallAppList);
        if (!list.isEmpty()) {
            UpgradeInfo upgradeInfo = list.get(0);
            UninstallReinstallDialog.this.show(upgradeInfo);
        }
    }

    /**
     * Hides the checkbox and the whole button bar and disables both buttons while the work runs.
     */
    private void lockDialog() {
        binding.cbBackupData.setVisibility(View.GONE);
        binding.buttons.getRoot().setVisibility(View.GONE);
        binding.buttons.tvCancel.setEnabled(false);
        binding.buttons.tvConfirm.setEnabled(false);
    }

    /**
     * Leaves a single enabled button, relabelled OK. Its click still dismisses and so moves on to
     * the next queued entry.
     */
    private void unlockDialog() {
        binding.buttons.tvConfirm.setVisibility(View.GONE);
        binding.buttons.line.setVisibility(View.GONE);
        binding.buttons.tvCancel.setBackgroundResource(R.drawable.sel_btn_gray_bottom_20);
        binding.buttons.getRoot().setVisibility(View.VISIBLE);
        binding.buttons.tvCancel.setEnabled(true);
        binding.buttons.tvConfirm.setEnabled(true);
        binding.buttons.tvCancel.setText(R.string.upgrade_ok);
    }

    /**
     * The position argument from InstallManager is ignored; every result applies to
     * currentUpgradeInfo.
     */
    private InstallManager.InstallListener getReinstallListener() {
        return new InstallManager.InstallListener() {
            @Override
            public void onStart(int position) {
                runOnUiThread(UninstallReinstallDialog.this::onReinstallStart);
            }

            @Override
            public void onSuccess(int position) {
                runOnUiThread(UninstallReinstallDialog.this::onReinstallSuccess);
            }

            @Override
            public void onFailure(int position) {
                runOnUiThread(UninstallReinstallDialog.this::onReinstallFailure);
            }
        };
    }

    private void onBackupDataStart() {
        setTitle(R.string.backuping_data);
        updateProgress(0.0f, null, false);
    }

    private void onBackupDataSuccess() {
        String message = getString(R.string.backup_data_success);
        updateProgress(currentProgress + progressPerStep, message, false);
        shouldRestoreDataAfterInstalled = true;
    }

    /**
     * With the backup lost there is nothing to restore, so the rest of the bar is split over
     * uninstall and install. With 0.25 done, (1 - 0.25) / 2 = 0.375, giving 0.625 after uninstall
     * and 1.0 after install.
     */
    private void onBackupDataFailure() {
        String message = getString(R.string.backup_data_failed);
        updateProgress(currentProgress + progressPerStep, message, true);
        shouldRestoreDataAfterInstalled = false;
        progressPerStep = (1 - progressPerStep) / 2f;
    }

    private void onUninstallStart() {
        setTitle(R.string.uninstalling);
        if (uninstallReinstallListener != null) uninstallReinstallListener.onUninstallStart(currentUpgradeInfo);
    }

    /**
     * A successful uninstall goes straight into installing the file whose path FileUtils builds
     * from the entry's name. The entry also leaves the queue here, before the install result
     * arrives.
     */
    private void onUninstallSuccess() {
        String message = getString(R.string.uninstall_success);
        updateProgress(currentProgress + progressPerStep, message, false);
        if (uninstallReinstallListener != null) uninstallReinstallListener.onUninstallSuccess(currentUpgradeInfo);
        uninstallAppList.remove(currentUpgradeInfo);
        String installFilepath = FileUtils.getDownloadFilepath(currentUpgradeInfo.getName());
        installManager.installApk(installFilepath, -1, getReinstallListener());
    }

    /**
     * A failed uninstall ends the run: the dialog unlocks with a single OK button and nothing is
     * installed.
     */
    private void onUninstallFailure() {
        String message = getString(R.string.uninstall_failed_message);
        updateProgress(currentProgress + progressPerStep, message, true);
        setTitle(message);
        unlockDialog();
        if (uninstallReinstallListener != null) uninstallReinstallListener.onUninstallFailure(currentUpgradeInfo);
        uninstallAppList.remove(currentUpgradeInfo);
    }

    /**
     * Marks the entry as upgrading with state INSTALL_START before the listener hears of it.
     */
    private void onReinstallStart() {
        setTitle(R.string.installing);
        currentUpgradeInfo.setUpgrading(true);
        currentUpgradeInfo.setUpgradeState(UpgradeState.INSTALL_START);
        if (uninstallReinstallListener != null) uninstallReinstallListener.onReinstallStart(currentUpgradeInfo);
    }

    /**
     * When a restore follows, the dialog stays locked and the listener hears of the install before
     * restoreData starts. Otherwise the run ends here with the dialog unlocked.
     */
    private void onReinstallSuccess() {
        String message = getString(R.string.install_success);
        updateProgress(currentProgress + progressPerStep, message, false);
        setTitle(message);
        if (!shouldRestoreDataAfterInstalled) unlockDialog();
        currentUpgradeInfo.setUpgrading(false);
        currentUpgradeInfo.setNewVersion(true);
        currentUpgradeInfo.setUpgradeState(UpgradeState.INSTALL_SUCCESS);
        if (uninstallReinstallListener != null) uninstallReinstallListener.onReinstallSuccess(currentUpgradeInfo);
        if (shouldRestoreDataAfterInstalled) restoreData(currentUpgradeInfo);
    }

    /**
     * Ends the run; no restore is tried, even if a backup was made.
     */
    private void onReinstallFailure() {
        String message = getString(R.string.failed);
        updateProgress(currentProgress + progressPerStep, message, true);
        setTitle(message);
        unlockDialog();
        currentUpgradeInfo.setUpgrading(false);
        currentUpgradeInfo.setUpgradeState(UpgradeState.INSTALL_FAILURE);
        if (uninstallReinstallListener != null) uninstallReinstallListener.onReinstallFailure(currentUpgradeInfo);
    }

    private void onRestoreDataStart() {
        setTitle(R.string.restoring_data);
    }

    /**
     * Starts the migration search with the version captured before the uninstall as the old one
     * and the entry's version as the new one.
     */
    private void onRestoreDataSuccess() {
        String message = getString(R.string.restore_data_success);
        updateProgress(currentProgress + progressPerStep, message, false);
        setTitle(message);
        unlockDialog();
        migrationAnalyzer.startFindingMigrations(currentUpgradeInfo.getPackageId(),
                appCurrentVersionName, appCurrentVersionCode,
                currentUpgradeInfo.getVersionName(), currentUpgradeInfo.getVersionCode());
    }

    /**
     * Ends the run without a migration search.
     */
    private void onRestoreDataFailure() {
        String message = getString(R.string.restore_data_failed);
        updateProgress(currentProgress + progressPerStep, message, true);
        setTitle(message);
        unlockDialog();
    }

    /**
     * A null message moves the bar without adding a line to the message list. Each start (with or
     * without a backup) uses this to reset the bar to zero.
     */
    private void updateProgress(float progress, String message, boolean isError) {
        // The unclamped value is kept so that later steps add to it; only the bar is capped at 1.
        // Error lines get flag 1 and others 0.
        currentProgress = progress;
        binding.progressView.setProgress(Math.min(1f, progress));
        if (message != null) {
            installMessages.add(new BiosMsgData(isError ? 1 : 0, message));
            int lastItem = installMessages.size() - 1;
            // Scrolling to the inserted row keeps the newest message visible.
            messageAdapter.notifyItemInserted(lastItem);
            binding.rvUninstallReinstallMessages.scrollToPosition(lastItem);
        }
    }

    //util
    private String getString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * Runs inline when already on the UI thread, so UI callers see the effect before going on;
     * otherwise HandlerPostHelper posts it.
     */
    private void runOnUiThread(Runnable runnable) {
        if (ThreadUtil.isUiThread()) {
            runnable.run();
        } else {
            HandlerPostHelper.post(runnable);
        }
    }

    /**
     * Runs inline when already on a background thread, as for the uninstall started inside
     * backupData's task; otherwise it is handed to executeCache on the shared ThreadPool.
     */
    private void runOnBgThread(Runnable runnable) {
        if (!ThreadUtil.isBgThread()) {
            ThreadPool.getInstance().executeCache(runnable);
        } else {
            runnable.run();
        }
    }
}
