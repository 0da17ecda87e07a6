/*
 * Keeps one shared list of serial-port configurations and opens, closes and reconfigures the UART
 * connection for each entry through the model. The singleton's constructor loads the saved
 * configurations and initializes each connection the model provides. connect then opens every
 * non-empty port, records its status, derives the UI flags and saves the list back. Path and baud
 * rate edits change only the in-memory list until the next connect saves it. A parser callback
 * added by addCallback sets the controller and driver flags when matching replies arrive, and
 * disconnect clears both flags and reports that.
 */
package com.valledor.market.presenter;

import com.valledor.connect.uart.UartConnection;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.bean.SerialPortConfig.UartType;
import com.valledor.market.activity.TerminalConnectView;
import com.valledor.market.model.TerminalConnectModel;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.parser.ParseDataManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class TerminalConnectPresenter {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built presenter.
     */
    private static volatile TerminalConnectPresenter instance;
    /**
     * Both start true; connect sets them to the inverse of its outcome and disconnect resets them
     * to true.
     */
    private boolean spinnerClickEnabled = true;
    private boolean driveDisconnect = true;
    /**
     * Set only by the parser callback when a matching reply arrives, and cleared only by
     * disconnect.
     */
    private boolean controllerConnected;
    private boolean driverConnected;
    private TerminalConnectView mView;
    private final TerminalConnectModel mModel;
    /**
     * Copy-on-write, so connect can remove empty entries inside its loop: the loop walks a
     * snapshot and never sees the removal.
     */
    private final CopyOnWriteArrayList<SerialPortConfig> serialPortConfigList;
    private RealCommunicationCallback realCommunicationCallback;

    private TerminalConnectPresenter() {
        mModel = TerminalConnectModel.getInstance();
        serialPortConfigList = new CopyOnWriteArrayList<>();
        serialPortConfigList.addAll(mModel.obtainSerialPortConfig());
        for (SerialPortConfig spc : serialPortConfigList) {
            UartConnection uc = mModel.obtainUartConnection(spc.getType());
            // Types with no connection in the model stay uninitialized here; connect tries init
            // again before opening them.
            if (null != uc) {
                uc.init(spc.getPortPath(), spc.getBaudRate());
            }
        }
    }

    public static TerminalConnectPresenter getInstance() {
        if (null == instance) {
            synchronized (TerminalConnectPresenter.class) {
                if (null == instance) {
                    instance = new TerminalConnectPresenter();
                }
            }
        }
        return instance;
    }

    public void init(TerminalConnectView view) {
        mView = view;
    }

    /**
     * Synchronized so two callers cannot init, update and open the same ports at once. A user
     * connect succeeds only when every port opened; other calls use result. Example: if port A
     * fails and port B opens, connectState is false and result is true, so connect(true) returns
     * false and connect(false) returns true. An empty list returns false and leaves the UI flags
     * unchanged.
     */
    public synchronized boolean connect(boolean isUserConnected) {
        boolean result = false;
        if (serialPortConfigList.size() > 0) {
            boolean connectState = true;
            for (SerialPortConfig spc : serialPortConfigList) {
                if (spc.isNotEmpty()) {
                    UartConnection uc = mModel.obtainUartConnection(spc.getType());
                    if (null != uc) {
                        if (!uc.isInit()) {
                            uc.init(spc.getPortPath(), spc.getBaudRate());
                        }
                        // update runs even right after init, so the connection always has the
                        // stored path and rate before it is opened.
                        uc.update(spc.getPortPath(), spc.getBaudRate());
                        // With no connection for this type, the status keeps its previous value
                        // and still counts below.
                        spc.setStatus(connectSerialPort(uc));
                    }
                    if (connectState) {
                        // Once any port fails, connectState stays false for the rest of the loop.
                        connectState = spc.getStatus();
                    }
                    // follows the status of the most recently processed port
                    result = spc.getStatus() || connectState;
                } else {
                    serialPortConfigList.remove(spc);
                }
            }
            spinnerClickEnabled = isUserConnected ? !connectState : !result;
            driveDisconnect = isUserConnected ? !connectState : !result;
            result = isUserConnected ? connectState : result;
            // Saves the list after empty entries are pruned, so they are dropped from the stored
            // configuration too.
            mModel.saveSerialPortConfig(serialPortConfigList);
        }
        return result;
    }

    public void disconnect() {
        if (serialPortConfigList.size() > 0) {
            for (SerialPortConfig spc : serialPortConfigList) {
                // Only ports marked connected are closed, and each is marked disconnected even
                // when the model has no connection for its type.
                if (spc.isNotEmpty() && spc.getStatus()) {
                    UartConnection uc = mModel.obtainUartConnection(spc.getType());
                    if (null != uc) {
                        disconnectSerialPort(uc);
                    }
                    spc.setStatus(false);
                }
            }
        }
        spinnerClickEnabled = true;
        driveDisconnect = true;
        controllerConnected = false;
        driverConnected = false;
        // Reports both flags false even if no port was open.
        if (null != realCommunicationCallback) {
            realCommunicationCallback.onRealCommunication(false, false);
        }
    }

    /**
     * Changes the first entry of the same type, or appends a new disconnected entry holding only
     * this path.
     */
    public void setPortPath(UartType type, String portPath) {
        if (serialPortConfigList.size() > 0) {
            for (SerialPortConfig spc : serialPortConfigList) {
                if (spc.getType() == type) {
                    spc.setPortPath(portPath);
                    return;
                }
            }
        }
        SerialPortConfig spc = new SerialPortConfig();
        spc.setType(type);
        spc.setStatus(false);
        spc.setPortPath(portPath);
        serialPortConfigList.add(spc);
    }

    /**
     * Same matching as setPortPath; the result is always true.
     */
    public boolean setBaudRate(UartType type, int baudRate) {
        if (serialPortConfigList.size() > 0) {
            for (SerialPortConfig spc : serialPortConfigList) {
                if (spc.getType() == type) {
                    spc.setBaudRate(baudRate);
                    return true;
                }
            }
        }
        SerialPortConfig spc = new SerialPortConfig();
        spc.setType(type);
        spc.setStatus(false);
        spc.setBaudRate(baudRate);
        serialPortConfigList.add(spc);
        return true;
    }

    /**
     * Disconnects before changing the rate and clears the cached plate version and driver info, so
     * stale values cannot be read during the reconnect. It reconnects in non-user mode, so the
     * result follows result, not connectState.
     */
    public boolean updateBaudRate(UartType type, int baudRate) {
        // 断开连接
        disconnect();
        // 清空Driver和Controller信息
        ParseDataBean.getInstance().getPositionPlateVersion().setEmpty();
        ParseDataBean.getInstance().getDriverInfo().setEmpty();
        // 设置波特率
        setBaudRate(type, baudRate);
        // 重新连接
        return connect(false);
    }

    public boolean isConnect(UartType type) {
        return mModel.obtainUartConnection(type).isConnect();
    }

    public void updateSpinnerUi() {
        if (null != mView) {
            mView.updateSpinnerUi(serialPortConfigList);
        }
    }

    /**
     * Returns true without reopening a port that is already open; a null connection counts as a
     * failure.
     */
    private boolean connectSerialPort(UartConnection uartConnection) {
        if (null == uartConnection) {
            return false;
        }
        if (!uartConnection.isConnect()) {
            return uartConnection.connect();
        }
        return true;
    }

    private void disconnectSerialPort(UartConnection uartConnection) {
        if (null != uartConnection) {
            uartConnection.disconnect();
        }
    }

    public boolean getSpinnerClickEnabled() {
        return spinnerClickEnabled;
    }

    public boolean isDriveDisconnect() {
        return driveDisconnect;
    }

    public boolean isControllerConnected() {
        return controllerConnected;
    }

    public boolean isDriverConnected() {
        return driverConnected;
    }

    public interface RealCommunicationCallback {

        void onRealCommunication(boolean controllerConnected, boolean driverConnected);

    }

    /**
     * The parser callback captures the given callback, not the field, and is registered with this
     * class as its key.
     */
    public void addCallback(RealCommunicationCallback callback) {
        this.realCommunicationCallback = callback;
        ParseDataManager.ParseDataCallbackImpl pdc = new ParseDataManager.ParseDataCallbackImpl() {
            @Override
            public void onComplete(ParseDataBean positionPlate, String protocol) {
                super.onComplete(positionPlate, protocol);
                // Each matching reply sets its own flag and reports both flags, so the listener
                // always sees the controller and driver states together.
                if (protocol.equals("$VALLEDOR$$VERSION")) {
                    controllerConnected = true;
                    if (null != callback) {
                        callback.onRealCommunication(controllerConnected, driverConnected);
                    }
                }
                if (protocol.equals("$ICEPD$$OK")) {
                    driverConnected = true;
                    if (null != callback) {
                        callback.onRealCommunication(controllerConnected, driverConnected);
                    }
                }
            }
        };
        ParseDataManager.getInstance().addParseDataCallback(getClass(), pdc);
    }

    /**
     * Unregisters with the same class key used by addCallback, then drops the listener so
     * disconnect no longer notifies it.
     */
    public void removeCallback() {
        ParseDataManager.getInstance().removeParseDataCallback(getClass());
        realCommunicationCallback = null;
    }
}
