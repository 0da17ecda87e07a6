package com.valledor.market.activity;

import android.content.Context;

import com.valledor.market.presenter.RtkBoardUpgradePresenter;

/**
 * Callbacks from RtkBoardUpgradePresenter to the RTK board upgrade screen.
 */
public interface RtkBoardUpgradeView {
    /**
     * Callbacks may arrive off the main thread, as the download callbacks do. An implementation
     * switches threads before touching views.
     */
    Context getViewContext();

    /**
     * 升级前的准备状态：固件版本检查、下载、解压
     *
     * @param status  RtkBoardUpgradePresenter的状态常量，如DOWNLOAD_SUCCESS
     * @param message 显示的文字
     */
    void onPrefixStatus(@RtkBoardUpgradePresenter.FirmwareStatus int status, String message);

    /**
     * @param progress 下载进度0~100
     */
    void onDownloading(int progress);
}
