package com.valledor.market.activity;

import com.valledor.data.bean.SerialPortConfig;

import java.util.List;

/**
 * Callback from TerminalConnectPresenter to the terminal connect screen.
 */
public interface TerminalConnectView {
    /**
     * 显示各串口的路径和波特率
     */
    void updateSpinnerUi(List<SerialPortConfig> configs);
}
