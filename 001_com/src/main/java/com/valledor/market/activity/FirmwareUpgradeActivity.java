/*
 * Shows one downloaded firmware file by name and size and lets the user install it, with
 * FirmwareUpgradePresenter doing the work. On start it registers the presenter's parse callback
 * with ParseDataManager, adds its own upgrade callback and asks the presenter to check the file.
 * The presenter reports back through that callback, which updates the button, the progress bar and
 * isClick. The install button acts on the presenter's install state, and both leaving paths return
 * upgradePosition with FIRMWARE_UPGRADE_RESULT; onDestroy undoes both registrations and resets the
 * presenter.
 */
package com.valledor.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.valledor.base.BaseActivity;
import com.valledor.base.view.MessageLevel;
import com.valledor.market.R;
import com.valledor.market.presenter.FirmwareUpgradePresenter;
import com.valledor.market.view.FirmwareUpgradeProgressBar;
import com.valledor.protocol.parser.ParseDataManager;
import com.valledor.util.FileUtils;

/**
 * 功能：固件更新
 */
public class FirmwareUpgradeActivity extends BaseActivity {


    /**
     * Result code set on every return to the caller, together with upgradePosition as an int extra
     * under ACTIVITY_RESULT_KEY_POSITION.
     */
    public static final int FIRMWARE_UPGRADE_RESULT = 3;
    public static final String ACTIVITY_RESULT_KEY_POSITION = "packageId";

    /**
     * Written directly by FirmwareUpgradeActivity$$ARouter$$Autowired.inject, so they cannot be
     * private; upgradeFileSize and upgradePosition stay 0 when their extras are missing.
     */
    public
    String upgradeFileName;
    public
    long upgradeFileSize;
    public
    String upgradePackageId;
    public
    int upgradePosition;

    private FirmwareUpgradeProgressBar progressBar;
    private TextView tvName;
    private TextView tvSize;
    private Button btInstall;

    /**
     * Goes false in onUpgradeStart and back to true in the callbacks that end an attempt; while it
     * is false, the install button and the back key only show the upgrading warning.
     */
    private boolean isClick = true;
    private FirmwareUpgradePresenter firmwareUpgradePresenter;

    /**
     * Result intent, created in initData and reused by the click handler and onBackPressed.
     */
    private Intent intent;


    @Override
    public int layout(Bundle savedInstanceState) {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        // Views must be found before initData writes the file name and size into them, and
        // initData must assign the presenter before the click listener uses it.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        progressBar =  findViewById(R.id.progress_bar);
        tvName =  findViewById(R.id.tv_name);
        tvSize =  findViewById(R.id.tv_size);
        btInstall =  findViewById(R.id.bt_install);
    }

    private void initData() {
        firmwareUpgradePresenter = FirmwareUpgradePresenter.getInstance();
        tvName.setText(upgradeFileName);
        tvSize.setText(FileUtils.getFileSizeDescription(upgradeFileSize));
        intent = new Intent();
        // Keyed by this class, the same key onDestroy uses to remove it.
        ParseDataManager.getInstance()
                .addParseDataCallback(FirmwareUpgradeActivity.class, firmwareUpgradePresenter.getParseDataCallback());
        firmwareUpgradePresenter.addUpgradeCallback(firmwareUpgradeCallback);

        //检测下载的固件文件是否可用
        firmwareUpgradePresenter.start(this, upgradePackageId, upgradeFileName, upgradePosition, false);
    }

    private void initListener() {
        btInstall.setOnClickListener(v -> {
            if (!isClick) {
                showMessage(getString(R.string.upgrading), MessageLevel.WARN);
                return;
            }
            // The install state decides what a click does. INSTALL_START or INSTALL_FAILED starts
            // or retries the install from a zeroed progress bar, and INSTALL_SUCCESS or
            // DOWNLOAD_RESTART returns upgradePosition and closes. Any other state only sets
            // INSTALL_START, so the install then takes a second click.
            if (firmwareUpgradePresenter.getInstallState() == FirmwareUpgradePresenter.INSTALL_START
                    || firmwareUpgradePresenter.getInstallState() == FirmwareUpgradePresenter.INSTALL_FAILED) {

                progressBar.setProgress(0);
                firmwareUpgradePresenter.installFirmware();

            } else if (firmwareUpgradePresenter.getInstallState() == FirmwareUpgradePresenter.INSTALL_SUCCESS) {
                intent.putExtra(ACTIVITY_RESULT_KEY_POSITION, upgradePosition);
                setResult(FIRMWARE_UPGRADE_RESULT, intent);
                finishActivity();
            } else if (firmwareUpgradePresenter.getInstallState() == FirmwareUpgradePresenter.DOWNLOAD_RESTART) {
                intent.putExtra(ACTIVITY_RESULT_KEY_POSITION, upgradePosition);
                setResult(FIRMWARE_UPGRADE_RESULT, intent);
                finishActivity();
            } else {
                showMessage(getString(R.string.click_again), MessageLevel.WARN);
                //可以升级
                firmwareUpgradePresenter.setInstallState(FirmwareUpgradePresenter.INSTALL_START);
            }
        });
    }

    private final FirmwareUpgradePresenter.FirmwareUpgradeCallback firmwareUpgradeCallback = new FirmwareUpgradePresenter.FirmwareUpgradeCallback() {
        @Override
        public void onChangeSerialPortFailed(int position) {
            btInstall.setText(getString(R.string.failed_to_switch_baud_rate));
            isClick = true;
            showMessage(getString(R.string.failed_to_switch_baud_rate), MessageLevel.ERROR);
        }

        @Override
        public void onCheckFirmwareZipStart(int position) {
            // The button stays disabled while the file is checked, so it cannot start an install
            // during the check; both the success and failure callbacks enable it again.
            btInstall.setEnabled(false);
            showMessage(getString(R.string.check_upgrade_package), MessageLevel.NORMAL);
        }

        @Override
        public void onCheckFirmwareZipSuccess(int position) {
            btInstall.setEnabled(true);
            showMessage(getString(R.string.check_upgrade_package_success), MessageLevel.NORMAL);
        }

        @Override
        public void onCheckFirmwareZipFailed(int position) {
            btInstall.setText(getString(R.string.check_upgrade_package_error));
            btInstall.setEnabled(true);
            showMessage(getString(R.string.check_upgrade_package_error), MessageLevel.ERROR);
        }


        @Override
        public void onBootTimeout(int position) {
            isClick = true;
            btInstall.setText(getResources().getString(R.string.request_connect_timeout_check_baud_rate));
            showMessage(getString(R.string.request_connect_timeout_check_baud_rate), MessageLevel.ERROR);

        }

        @Override
        public void onUpgradeStart(int position) {
            // Blocks further install clicks and the back key until a success or failure callback
            // sets it back to true.
            isClick = false;
            btInstall.setText(getResources().getString(R.string.upgrading));

        }

        @Override
        public void onUpgradeProgress(int writePercentage, int position) {
            // Only the write percentage is shown; position is ignored.
            progressBar.setProgress(writePercentage);


        }

        @Override
        public void onUpgradeSuccess(int position) {
            isClick = true;
            btInstall.setText(getResources().getString(R.string.upgrade_success));

        }


        @Override
        public void onUpgradeFailed(int position) {
            isClick = true;
            btInstall.setText(getString(R.string.upgrade_failed_try_again));

            showMessage(getString(R.string.upgrade_failed_try_again), MessageLevel.ERROR);

        }

        @Override
        public void onControllerNotConnected(int position) {
            isClick = true;
            btInstall.setText(getString(R.string.controller_not_connected));
            showMessage(getString(R.string.controller_not_connected), MessageLevel.ERROR);

        }

        @Override
        public void onDriveNotConnected(int position) {
            isClick = true;
            btInstall.setText(getString(R.string.drive_not_connected));
            showMessage(getString(R.string.drive_not_connected), MessageLevel.ERROR);

        }
    };

    @Override
    protected void onDestroy() {
        // Removes the two callbacks added in initData so neither ParseDataManager nor the
        // presenter calls into this finished activity, then clears the presenter's upgrading flag
        // and install state.
        super.onDestroy();
        ParseDataManager.getInstance()
                .removeParseDataCallback(FirmwareUpgradeActivity.class);
        firmwareUpgradePresenter.removeUpgradeCallback(firmwareUpgradeCallback);
        firmwareUpgradePresenter.setUpgrading(false);
        firmwareUpgradePresenter.setInstallState(FirmwareUpgradePresenter.INSTALL_STATE_NONE);
    }

    @Override
    public void onBackPressed() {
        //升级过程中不允许返回
        if (isClick) {
            //返回被点击的索引
            intent.putExtra(ACTIVITY_RESULT_KEY_POSITION, upgradePosition);
            // The result carries the same code and key as the success path in the click handler.
            setResult(FIRMWARE_UPGRADE_RESULT, intent);
            super.onBackPressed();
        } else {
            showMessage(getString(R.string.upgrading), MessageLevel.WARN);
        }

    }
}
