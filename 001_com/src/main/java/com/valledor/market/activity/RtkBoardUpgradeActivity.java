/*
 * Drives the RTK board upgrade screen from the RtkBoardUpgradePresenter singleton, which answers
 * through this class as RtkBoardUpgradeView and through an UpgradeEvent listener. Each preparation
 * status arriving in onPrefixStatus decides which of the download and install buttons is enabled;
 * install passes the listener to startUpgrade. The presenter is closed when the activity is
 * destroyed.
 */
package com.valledor.market.activity;

import android.content.Context;
import android.os.Bundle;

import com.valledor.base.BaseActivity;
import com.valledor.base.view.MessageLevel;
import com.valledor.market.R;
import com.valledor.market.databinding.ActivityRtkBoardUpgradeBinding;
import com.valledor.market.presenter.RtkBoardUpgradePresenter;

/**
 * 功能：RTK 板卡升级，左侧下载并解压固件包，右侧经定位板透传把 bootloader 和固件传给板卡
 */
public class RtkBoardUpgradeActivity extends BaseActivity implements RtkBoardUpgradeView {

    private ActivityRtkBoardUpgradeBinding binding;
    private RtkBoardUpgradePresenter presenter;

    @Override
    public int layout(Bundle savedInstanceState) {
        return R.layout.activity_rtk_board_upgrade;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        binding = ActivityRtkBoardUpgradeBinding.bind(mContentView);
        binding.toolbar.ivLeft.setOnClickListener(v -> onBackPressed());
        // Both buttons stay off until the first onPrefixStatus call enables one of them.
        binding.btDownload.setEnabled(false);
        binding.btInstall.setEnabled(false);
        // The click lambdas read presenter only when clicked, by which time init has assigned it
        // below.
        binding.btDownload.setOnClickListener(v -> presenter.downloadZip());
        binding.btInstall.setOnClickListener(v -> {
            // Disabling both first stops a second tap from starting another run; only a later
            // onPrefixStatus call turns them back on.
            binding.btDownload.setEnabled(false);
            binding.btInstall.setEnabled(false);
            presenter.startUpgrade(upgradeEvent);
        });
        presenter = RtkBoardUpgradePresenter.getInstance();
        // 检查定位板版本与本地固件包，结果经 onPrefixStatus 返回
        presenter.init(this);
    }

    private final RtkBoardUpgradePresenter.UpgradeEvent upgradeEvent = new RtkBoardUpgradePresenter.UpgradeEvent() {
        @Override
        public void OnStateChange(String state, String info) {
            // Empty info shows the state alone, otherwise the state, a space and the info; info
            // must not be null, because isEmpty is called on it.
            runOnUiThread(() -> binding.tvSize.setText(info.isEmpty() ? state : state + " " + info));
        }

        @Override
        public void OnProgress(float progress, float speed) {
            // The float is truncated, so 42.9 shows as 42; speed is not shown.
            runOnUiThread(() -> binding.progressBar.setProgress((int) progress));
        }

        @Override
        public void OnUpgradeEnd() {
            // Unlike the other callbacks, this touches views without runOnUiThread, so it must be
            // called on the main thread.
            binding.tvSize.setText(R.string.upgrade_success);
            showMessage(getString(R.string.upgrade_success), MessageLevel.NORMAL);
        }
    };

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * 下载回调在下载线程上，界面更新切回主线程
     */
    @Override
    public void onPrefixStatus(int status, String message) {
        runOnUiThread(() -> {
            binding.tvDownloadSize.setText(message);
            // Only a board version error, a download failure or an unzip failure is shown as an
            // error; every other status is a normal message.
            boolean failed = status == RtkBoardUpgradePresenter.CONTROLLER_FIRMWARE_VERSION_ERROR
                    || status == RtkBoardUpgradePresenter.DOWNLOAD_FAILURE
                    || status == RtkBoardUpgradePresenter.UNZIP_FAILURE;
            showMessage(message, failed ? MessageLevel.ERROR : MessageLevel.NORMAL);
            // 板卡版本不对时两者都不可用；包缺失或下载、解压失败可重新下载；解压成功才可升级
            binding.btDownload.setEnabled(status == RtkBoardUpgradePresenter.LOCAL_UB482_ZIP_ABNORMAL
                    || status == RtkBoardUpgradePresenter.DOWNLOAD_FAILURE
                    || status == RtkBoardUpgradePresenter.UNZIP_FAILURE);
            binding.btInstall.setEnabled(status == RtkBoardUpgradePresenter.UNZIP_SUCCESS);
        });
    }

    @Override
    public void onDownloading(int progress) {
        runOnUiThread(() -> binding.pbDownload.setProgress(progress));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared presenter after the activity's own teardown.
        presenter.close();
    }
}
