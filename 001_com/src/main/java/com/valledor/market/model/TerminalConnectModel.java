/*
 * Holds the terminal's serial port setup. It loads the per-UART configs from ConfigKeeper's JSON
 * file or builds defaults, maps each UART type to its connection singleton, and saves configs
 * back. The synchronized methods share the instance lock, so loading, lookup and saving through
 * this model do not interleave.
 */
package com.valledor.market.model;

import com.valledor.connect.uart.DriverUartConnection;
import com.valledor.connect.uart.NetworkCorsUartConnection;
import com.valledor.connect.uart.PositionPlateUartConnection;
import com.valledor.connect.uart.UartConnection;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.utils.ConfigKeeper;
import com.valledor.util.Consts;

import java.util.ArrayList;
import java.util.List;

public class TerminalConnectModel {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TerminalConnectModel instance;

    private TerminalConnectModel() {
    }

    public static TerminalConnectModel getInstance() {
        if (instance == null) {
            synchronized (TerminalConnectModel.class) {
                if (instance == null) {
                    instance = new TerminalConnectModel();
                }
            }
        }
        return instance;
    }

    public synchronized List<SerialPortConfig> obtainSerialPortConfig() {
        List<SerialPortConfig> serialPortConfigList = ConfigKeeper.getInstance().obtainSerialPortConfigFromJsonFile();
        // When no saved configs are found, three defaults are built, one per UART type, with
        // values picked by index from Consts. POSITION_PLATE and DRIVER share baud entry 2, while
        // NETWORK_CORS uses entry 0.
        if (serialPortConfigList == null) {
            serialPortConfigList = new ArrayList<>();
            // Integer.parseInt throws NumberFormatException if the chosen baud entry is not
            // numeric.
            serialPortConfigList.add(new SerialPortConfig(SerialPortConfig.UartType.POSITION_PLATE,
                    Integer.parseInt(Consts.SERIAL_BAUD_RATES.get(2)),
                    Consts.SERIAL_PORTS_PATH.get(6)));
            serialPortConfigList.add(new SerialPortConfig(SerialPortConfig.UartType.NETWORK_CORS,
                    Integer.parseInt(Consts.SERIAL_BAUD_RATES.get(0)),
                    Consts.SERIAL_PORTS_PATH.get(7)));
            serialPortConfigList.add(new SerialPortConfig(SerialPortConfig.UartType.DRIVER,
                    Integer.parseInt(Consts.SERIAL_BAUD_RATES.get(2)),
                    Consts.SERIAL_PORTS_PATH.get(5)));
        }
        return serialPortConfigList;
    }

    public synchronized UartConnection obtainUartConnection(SerialPortConfig.UartType uartType) {
        UartConnection uartConnection = null;
        // A type outside these three cases leaves the result null, so callers receive null.
        switch (uartType) {
            case POSITION_PLATE:
                uartConnection = PositionPlateUartConnection.getInstance();
                break;
            case NETWORK_CORS:
                uartConnection = NetworkCorsUartConnection.getInstance();
                break;
            case DRIVER:
                uartConnection = DriverUartConnection.getInstance();
                break;
        }

        return uartConnection;
    }

    public synchronized void saveSerialPortConfig(List<SerialPortConfig> serialPortConfigList) {
        ConfigKeeper.getInstance().saveSerialPortConfig(serialPortConfigList);
    }
}
