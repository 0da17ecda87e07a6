/*
 * Operations a download-and-install screen exposes so separate logic can drive its messages,
 * upgrade details, navigation and reinstall prompt.
 */
package com.valledor.market.view;

import android.content.Intent;

import com.valledor.data.bean.UpgradeInfo;

public interface DownloadInstallView {
    void finishActivity();

    void showMessage(String message, int level);

    void updateUpgradeInfo(UpgradeInfo upgradeInfo);

    void startActivityForResult(Intent intent, int requestCode);

    void showUninstallAndReinstall(UpgradeInfo upgradeInfo);

}
