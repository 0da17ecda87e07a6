/*
 * Lists the items of one UpgradeGroup and refreshes single rows as download, install and
 * firmware-upgrade events arrive. show(UpgradeGroup) opens the dialog, stores the group, registers
 * three listeners with UpgradePresenter and FirmwareUpgradePresenter, and copies the group's items
 * into upgradeInfos, which the adapter shares. Every callback hands a presenter position to
 * updateUpgradeInfoOnUiThread. That method resolves the position to an UpgradeInfo and refreshes
 * its row only if that object is in this dialog's list. dismiss unregisters the listeners and
 * resets the group unless it is installing.
 */
package com.valledor.market.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.market.adapter.OneClickUpgradeDetailAdapter;
import com.valledor.market.databinding.DialogOneClickUpgradeDetailBinding;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.market.presenter.InstallManager;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.network.download.FileDownloader;

import java.util.ArrayList;
import java.util.List;

public class OneClickUpgradeDetailDialog extends FixedSizeDialog {
    /**
     * Null until the first show(UpgradeGroup); it is not cleared by dismiss.
     */
    private UpgradeGroup upgradeGroup;
    private DialogOneClickUpgradeDetailBinding binding;
    private UpgradePresenter upgradePresenter;
    private OneClickUpgradeDetailAdapter adapter;
    /**
     * This is the same list object given to the adapter, so clearing or filling it and then
     * calling notify changes what is displayed.
     */
    private final List<UpgradeInfo> upgradeInfos = new ArrayList<>();
    /**
     * Each download event only refreshes the affected row. Positions are the presenter's, not
     * indices into upgradeInfos.
     */
    private final FileDownloader.PositionedDownloadListener downloadListener = new FileDownloader.SimplePositionedDownloadListener() {
        @Override
        public void onStart(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onSuccess(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onFailure(int position, int errorCode) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onCancel(int position) {
            updateUpgradeInfoOnUiThread(position);
        }
    };

    /**
     * Install start, success and failure each only refresh the affected row.
     */
    private final InstallManager.InstallListener installListener = new InstallManager.InstallListener() {
        @Override
        public void onStart(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onSuccess(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onFailure(int position) {
            updateUpgradeInfoOnUiThread(position);
        }
    };

    /**
     * Each of the seven firmware outcomes only refreshes the affected row.
     */
    private final FirmwareUpgradePresenter.FirmwareUpgradeCallback firmwareUpgradeCallback = new FirmwareUpgradePresenter.SimpleFirmwareUpgradeCallback() {
        @Override
        public void onCheckFirmwareZipFailed(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onBootTimeout(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onControllerNotConnected(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onDriveNotConnected(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onChangeSerialPortFailed(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onUpgradeSuccess(int position) {
            updateUpgradeInfoOnUiThread(position);
        }

        @Override
        public void onUpgradeFailed(int position) {
            updateUpgradeInfoOnUiThread(position);
        }
    };

    public OneClickUpgradeDetailDialog(@NonNull Context context) {
        this(context, R.style.DefaultTitleDialog);
    }

    public OneClickUpgradeDetailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The view is built in the constructor so the binding exists when FixedSizeDialog.onCreate
        // calls contentView().
        init();
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {
        upgradePresenter = UpgradePresenter.getInstance();
    }

    private void initView() {
        binding = DialogOneClickUpgradeDetailBinding.inflate(getLayoutInflater());
        RecyclerView rvDrawer = binding.rvOneClickUpgradeDetail;
        adapter = new OneClickUpgradeDetailAdapter(upgradeInfos);
        rvDrawer.setAdapter(adapter);
        rvDrawer.setLayoutManager(new LinearLayoutManager(getContext()));

        // This gives a single-button layout: cancel and the divider are hidden, and confirm takes
        // the bottom background.
        binding.dialogButtons.tvCancel.setVisibility(View.GONE);
        binding.dialogButtons.tvConfirm.setBackgroundResource(R.drawable.sel_btn_gray_bottom_20);
        binding.dialogButtons.line.setVisibility(View.GONE);
    }

    private void initListener() {
        upgradePresenter.addDownloadListener(downloadListener);
        upgradePresenter.addInstallListener(installListener);
        FirmwareUpgradePresenter.getInstance().addUpgradeCallback(firmwareUpgradeCallback);
        // Listeners are registered by each show(UpgradeGroup) and removed by dismiss, so a dialog
        // that is built but never shown holds none.
        binding.dialogButtons.tvConfirm.setOnClickListener(v -> dismiss());
    }

    @Override
    protected View contentView() {
        return binding.getRoot();
    }

    /**
     * The only way to show this dialog is to call {@link #show(UpgradeGroup)}.
     */
    @Override
    public void show() {
    }

    public void show(UpgradeGroup upgradeGroup) {
        // A null group shows nothing and registers no listener.
        if (upgradeGroup == null) {
            return;
        }

        // The group is set after super.show(); dismiss skips the reset while it is still null.
        super.show();
        this.upgradeGroup = upgradeGroup;
        initListener();
        updateList();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A group whose status is Installing is left as it is; a group in any other status goes
        // through resetUpgradeState.
        if (upgradeGroup != null && upgradeGroup.getStatus() != UpgradeGroup.GroupStatus.Installing) {
            upgradeGroup.resetUpgradeState();
        }
        upgradePresenter.removeDownloadListener(downloadListener);
        upgradePresenter.removeInstallListener(installListener);
        FirmwareUpgradePresenter.getInstance().removeUpgradeCallback(firmwareUpgradeCallback);
    }

    private void updateList() {
        upgradeInfos.clear();
        // The rows hold the group's own UpgradeInfo objects, which lets indexOf in
        // updateUpgradeInfo match the presenter's instances.
        upgradeInfos.addAll(upgradeGroup.getItems());
        adapter.notifyDataSetChanged();
    }

    private void updateUpgradeInfo(UpgradeInfo upgradeInfo) {
        // Matching uses UpgradeInfo's equals. An event for an item of another group yields -1 and
        // is ignored.
        int position = upgradeInfos.indexOf(upgradeInfo);
        if (position == -1) {
            return;
        }
        adapter.notifyItemChanged(position);
    }

    private void updateUpgradeInfoOnUiThread(int position) {
        // The lookup runs on the callback's thread. A null result, meaning the presenter has
        // nothing at that position, posts nothing.
        UpgradeInfo upgradeInfo = upgradePresenter.getUpgradeInfoAt(position);
        if (upgradeInfo == null) {
            return;
        }
        // Only the row refresh is deferred through HandlerPostHelper.post.
        HandlerPostHelper.post(() -> updateUpgradeInfo(upgradeInfo));
    }
}
