/*
 * Routes one finished download: firmware opens the firmware upgrade screen with the package's
 * name, size and id, and anything else is installed as an apk through InstallManager. The three
 * public fields are filled by the generated Autowired injector. Install results, and the return
 * from the permission or installer screen, end the activity.
 */
package com.valledor.market.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.valledor.base.BaseActivity;
import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.base.view.MessageLevel;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.R;
import com.valledor.market.presenter.InstallManager;
import com.valledor.market.service.UpgradeService;
import com.valledor.market.view.DownloadInstallView;

/**
 * 功能：通知栏与升级之间的桥，下载完成后安装 apk，固件则打开固件升级界面；本身没有界面
 */
public class UpgradeBridgeActivity extends BaseActivity implements DownloadInstallView {

    /**
     * Public and non-final because the injector assigns them directly; upgradeInfo holds an
     * UpgradeInfo as JSON.
     */
    public
    String upgradeInfo;
    public
    String filePath;
    public
    int type;

    private InstallManager installManager;

    /**
     * Both results post to HandlerPostHelper before touching the UI, then end the activity whether
     * or not the install worked.
     */
    private final InstallManager.InstallListener installListener = new InstallManager.SimpleInstallListener() {
        @Override
        public void onSuccess(int id) {
            HandlerPostHelper.post(() -> {
                showMessage(getString(R.string.install_success), MessageLevel.NORMAL);
                finishActivity();
            });
        }

        @Override
        public void onFailure(int id) {
            HandlerPostHelper.post(() -> {
                showMessage(getString(R.string.install_failure), MessageLevel.ERROR);
                finishActivity();
            });
        }
    };

    @Override
    public int layout(Bundle savedInstanceState) {
        return 0;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        if (type == UpgradeService.UPGRADE_TYPE_FIRMWARE) {
            // Requires upgradeInfo: fromJson returns null for a null string, and info.getName()
            // would then throw.
            UpgradeInfo info = new Gson().fromJson(upgradeInfo, UpgradeInfo.class);
            ARouter.getInstance()
                    .build("/app/activity/FirmwareUpgradeActivity")
                    .withString("upgrade_file_name", info.getName())
                    .withLong("upgrade_file_size", info.getSize())
                    .withString("upgrade_package_id", info.getPackageId())
                    .navigation(this);
            finishActivity();
            // Returning keeps the apk install below from running for firmware.
            return;
        }
        installManager = InstallManager.create(this);
        installManager.init(this);
        // Starts the install with id 0; the listener ignores the id it gets back.
        installManager.startInstall(filePath, 0, installListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 授权安装未知来源后重新安装；系统安装器返回后桥的任务完成
        if (requestCode == InstallManager.REQUEST_INSTALL_APK_PERMISSION_CODE && resultCode == RESULT_OK) {
            installManager.startInstall(filePath, 0, installListener);
        } else {
            finishActivity();
        }
    }

    @Override
    public void showMessage(String message, int level) {
        super.showMessage(message, level);
    }

    /**
     * The bridge has no list to refresh, so these view callbacks do nothing.
     */
    @Override
    public void updateUpgradeInfo(UpgradeInfo upgradeInfo) {
    }

    @Override
    public void showUninstallAndReinstall(UpgradeInfo upgradeInfo) {
    }
}
