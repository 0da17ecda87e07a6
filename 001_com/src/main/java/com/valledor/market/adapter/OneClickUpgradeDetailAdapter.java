/*
 * Shows one row per UpgradeInfo with its package name and a status icon, progress bar or message
 * that follows the item's upgrade state. setData first resets the row to a pass icon with no
 * detail, then overrides that per state. Install failures get their message by mapping the item's
 * install error type to a string. Rows are bound through view binding of
 * item_one_click_upgrade_detail.
 */
package com.valledor.market.adapter;

import android.content.Context;
import android.view.View;

import com.valledor.base.BaseDefaultAdapter;
import com.valledor.base.BaseHolder;
import com.valledor.data.bean.InstallErrorType;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.UpgradeState;
import com.valledor.market.R;
import com.valledor.market.databinding.ItemOneClickUpgradeDetailBinding;
import com.valledor.util.log.LogUtils;

import java.util.List;

public class OneClickUpgradeDetailAdapter extends BaseDefaultAdapter<UpgradeInfo> {
    public OneClickUpgradeDetailAdapter(List<UpgradeInfo> datas) {
        super(datas);
    }

    @Override
    public BaseHolder<UpgradeInfo> getHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutId(int type) {
        return R.layout.item_one_click_upgrade_detail;
    }

    private static class ViewHolder extends BaseHolder<UpgradeInfo> {
        private final ItemOneClickUpgradeDetailBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = ItemOneClickUpgradeDetailBinding.bind(itemView);
        }

        @Override
        public void setData(UpgradeInfo data, int position) {
            // The reset is needed because holders are reused: without it, a row could keep the
            // progress bar or error icon of an earlier item. States not listed in the switch keep
            // this reset look.
            binding.ivIcon.setVisibility(View.VISIBLE);
            binding.ivIcon.setImageResource(R.drawable.ic_check_pass);
            binding.progressBar.setVisibility(View.GONE);
            binding.tvTitle.setText(data.getPackageName());
            binding.tvDetail.setText(null);
            switch (data.getUpgradeState()) {
                // Start and progress share one case, which swaps the icon for the progress bar.
                case UpgradeState.DOWNLOAD_START:
                case UpgradeState.DOWNLOAD_PROGRESS:
                    binding.ivIcon.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.tvDetail.setText(R.string.downloading);
                    break;
                case UpgradeState.DOWNLOAD_FAILURE:
                    binding.ivIcon.setVisibility(View.VISIBLE);
                    binding.ivIcon.setImageResource(R.drawable.ic_check_error);
                    binding.progressBar.setVisibility(View.GONE);
                    binding.tvDetail.setText(R.string.download_failed);
                    break;
                case UpgradeState.INSTALL_FAILURE:
                    binding.ivIcon.setVisibility(View.VISIBLE);
                    binding.ivIcon.setImageResource(R.drawable.ic_check_error);
                    binding.progressBar.setVisibility(View.GONE);
                    String detail = getInstallErrorMessage(data.getInstallErrorType());
                    binding.tvDetail.setText(detail);
                    break;
                case UpgradeState.INSTALL_START:
                    binding.ivIcon.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.tvDetail.setText(R.string.installing);
                    break;
                // Repeats the reset values, so a finished install looks the same as the default
                // row.
                case UpgradeState.INSTALL_SUCCESS:
                    binding.ivIcon.setVisibility(View.VISIBLE);
                    binding.ivIcon.setImageResource(R.drawable.ic_check_pass);
                    binding.progressBar.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Resolves strings with the row view's Context. Error types with no case fall to the
         * generic install-failure string.
         */
        private String getInstallErrorMessage(int errorType) {
            Context context = itemView.getContext();
            // This hard-coded literal is the starting value. It is what ICE_SETTING_NOT_UPGRADED
            // returns, because that case only logs it.
            String detail = "请先升级冰河设置APP到可切换波特率版本";
            switch (errorType) {
                case InstallErrorType.DRIVER_NOT_CONNECTED:
                    detail = context.getString(R.string.drive_not_connected);
                    break;
                case InstallErrorType.CONTROLLER_NOT_CONNECTED:
                    detail = context.getString(R.string.controller_not_connected);
                    break;
                case InstallErrorType.ICE_SETTING_NOT_INSTALLED:
                    // Unlike the other cases, this one uses a hard-coded literal instead of a
                    // string resource, and it also logs the message.
                    detail = "请先安装冰河设置APP";
                    LogUtils.d("OneClickUpgradeDetailAdapter", detail);
                    break;
                case InstallErrorType.ICE_SETTING_NOT_UPGRADED:
                    LogUtils.d("OneClickUpgradeDetailAdapter", detail);
                    break;
                case InstallErrorType.BOOT_TIMEOUT:
                    detail = context.getString(R.string.request_connect_timeout_check_baud_rate);
                    break;
                case InstallErrorType.CHECK_FIRMWARE_FAILED:
                    detail = context.getString(R.string.check_upgrade_package_error);
                    break;
                default:
                    detail = context.getString(R.string.install_failure);
                    break;
            }
            return detail;
        }
    }
}
