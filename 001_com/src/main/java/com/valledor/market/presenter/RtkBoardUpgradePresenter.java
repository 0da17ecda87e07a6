/*
 * Runs the firmware upgrade of the RTK receiver board from the app. The presenter checks the
 * controller firmware version and the local package files, downloads and unzips the package when
 * needed, and reports each step to the view as an integer status code with a message. startUpgrade
 * hands the unzipped folder to UB482Upgrader. That class opens a serial port and runs a receiver
 * thread that drives one shared `_workmode` state machine: it reads the baud rate, enters
 * passthrough, resets the board, sends the bootloader and then the firmware over XMODEM, and picks
 * boot menu options. Progress and state changes go back through UpgradeEvent.
 */
package com.valledor.market.presenter;

import android.os.Environment;

import android_serialport_api.SerialPort;

import com.valledor.market.R;
import com.valledor.market.activity.RtkBoardUpgradeView;
import com.valledor.market.util.DownloadUtils;
import com.valledor.market.util.Xmodem;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.util.ChecksumUtils;
import com.valledor.util.FileUtils;
import com.valledor.util.HandlerPostHelper;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

/**
 * Process-wide singleton. The view, download listener and current upgrader live in instance
 * fields, so init must run before downloadZip or any check that reports to the view.
 */
public class RtkBoardUpgradePresenter {
    private static volatile RtkBoardUpgradePresenter instance;
    private static final String UB482_FILE_NAME = "ub482.zip";
    /**
     * Download target folder and unzip folder on external storage. All package files are looked up
     * directly inside it.
     */
    private static final String UB482_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "ice" + File.separator + "ub482";
    private static final String file_bootloader_115k = "loader-115200.pkg";
    private static final String file_bootloader_460k = "loader-460800.pkg";
    private static final String file_bootloader_921k = "loader-921600.pkg";
    private static final String file_firmware = "UB482_R3.00GSP21877_RTK21841_BB18156_Loader2204_undulation_enc.pkg";

    /**
     * Set by init and used by every status report. A call that reports before init would
     * dereference null.
     */
    private RtkBoardUpgradeView iView;
    private DownloadUtils.DownloadListener downloadListener;
    /**
     * Holds only the upgrader made by the latest startUpgrade, so close() reaches only that one.
     */
    private UB482Upgrader ub482Upgrader;
    /**
     * Status codes passed as the first argument of onPrefixStatus, each paired with a localized
     * message.
     */
    public static final int CONTROLLER_FIRMWARE_VERSION_ERROR = 1;
    public static final int LOCAL_UB482_ZIP_ABNORMAL = 2;
    public static final int DOWNLOAD_START = 3;
    public static final int DOWNLOAD_SUCCESS = 4;
    public static final int DOWNLOAD_FAILURE = 5;
    public static final int UNZIP_SUCCESS = 6;
    public static final int UNZIP_FAILURE = 7;

    /**
     * Marker annotation for parameters. It has no members, and SOURCE retention means the compiler
     * discards it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface FirmwareStatus {

    }


    /**
     * Private so instances come only from getInstance.
     */
    private RtkBoardUpgradePresenter() {

    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static RtkBoardUpgradePresenter getInstance() {
        if (instance == null) {
            synchronized (RtkBoardUpgradePresenter.class) {
                if (instance == null) {
                    instance = new RtkBoardUpgradePresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the view before checkTheFirmware, because every check reports its outcome through it.
     */
    public void init(RtkBoardUpgradeView view) {
        this.iView = view;
        checkTheFirmware();
    }

    /**
     * The listener is built lazily once and then reused for later downloads. Its callbacks report
     * to the view and unzip on success.
     */
    public void downloadZip() {
        if (downloadListener == null) {
            initDownloadListener();
        }
        // The URL comes from the system property market.board.url when set, and otherwise from the
        // built-in default. The zip is saved as UB482_FILE_NAME inside UB482_FILE_PATH.
        DownloadUtils.download(System.getProperty("market.board.url", "https://downloads.example/word/download/" + UB482_FILE_NAME),
                UB482_FILE_PATH, UB482_FILE_NAME, downloadListener);
        // Reports the start right after handing off the request, so the view learns of it whether
        // or not the listener has already fired.
        iView.onPrefixStatus(DOWNLOAD_START, iView.getViewContext().getString(R.string.download_start));
    }

    /**
     * Each call builds a new upgrader, which opens the serial port and starts its receiver thread,
     * then begins the baud-rate query. An IOException from opening the port is only printed, and
     * the callback hears nothing about it.
     */
    public void startUpgrade(UpgradeEvent callback) {
        try {
            ub482Upgrader = new UB482Upgrader(UB482_FILE_PATH, callback);
            ub482Upgrader.StartUpgrade();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires CLOSED, stops the receiver loop and closes the serial port of the current upgrader, if
     * there is one.
     */
    public void close() {
        if (ub482Upgrader != null) {
            ub482Upgrader.Close();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. The controller version comes
     * first, then the zip, then the unzipped files. A good zip reports DOWNLOAD_SUCCESS even
     * though no download happened in this call.
     */
    private void checkTheFirmware() {
        // The board version read from the parsed controller data must equal this exact string.
        // Anything else, including a different version, stops with
        // CONTROLLER_FIRMWARE_VERSION_ERROR.
        boolean isOk = "1.9.3.T_227989".equals(ParseDataBean.getInstance().getPositionPlateVersion().getBoardUpgradeVersion());
        if (!isOk) {
            iView.onPrefixStatus(CONTROLLER_FIRMWARE_VERSION_ERROR, iView.getViewContext().getString(R.string.please_upgrade_controller_firmware));
            return;
        }

        // A missing or wrongly sized zip asks the user to download it. File.length() gives 0 for a
        // missing file, so such a file fails the size test as well.
        isOk = verifyLocalZip();
        if (!isOk) {
            iView.onPrefixStatus(LOCAL_UB482_ZIP_ABNORMAL, iView.getViewContext().getString(R.string.please_download_controller_firmware));
            return;
        }
        iView.onPrefixStatus(DOWNLOAD_SUCCESS, iView.getViewContext().getString(R.string.download_success));

        // Extraction is skipped only when all four expected files are present with the right
        // sizes. Otherwise the zip is extracted again.
        isOk = verifyLocalZipFiles();
        if (!isOk) {
            unZip();
        } else {
            iView.onPrefixStatus(UNZIP_SUCCESS, iView.getViewContext().getString(R.string.unzip_success));
        }
    }

    private void initDownloadListener() {
        downloadListener = new DownloadUtils.DownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                iView.onPrefixStatus(DOWNLOAD_SUCCESS, iView.getViewContext().getString(R.string.download_success));
                // The new zip is extracted straight away, so the view gets UNZIP_SUCCESS or
                // UNZIP_FAILURE after DOWNLOAD_SUCCESS.
                unZip();
            }

            @Override
            public void onDownloading(int progress) {
                iView.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // The exception message is put into the localized failure text.
                iView.onPrefixStatus(DOWNLOAD_FAILURE, iView.getViewContext().getString(R.string.download_failure, e.getMessage()));
            }
        };
    }

    /**
     * Synchronized so that the download callback and checkTheFirmware cannot extract the zip at
     * the same time. The result of FileUtils.unZipFile maps straight to UNZIP_SUCCESS or
     * UNZIP_FAILURE.
     */
    private synchronized void unZip() {
        String zipFile = UB482_FILE_PATH + File.separator + UB482_FILE_NAME;
        boolean isOk = FileUtils.unZipFile(zipFile);
        if (isOk) {
            iView.onPrefixStatus(UNZIP_SUCCESS, iView.getViewContext().getString(R.string.unzip_success));
        } else {
            iView.onPrefixStatus(UNZIP_FAILURE, iView.getViewContext().getString(R.string.unzip_failure));
        }
    }

    /**
     * Checks that the zip exists and has an exact expected byte count. There is no content
     * checksum, so a corrupt file of the same length passes.
     */
    private boolean verifyLocalZip() {
        File file = new File(UB482_FILE_PATH + File.separator + UB482_FILE_NAME);
        boolean isOk = file.length() == 3235374L;
        return file.exists() && isOk;
    }

    /**
     * Each of the three bootloader packages and the firmware package must exist and match its own
     * fixed byte length.
     */
    private boolean verifyLocalZipFiles() {
        File file115k = new File(UB482_FILE_PATH + File.separator + file_bootloader_115k);
        File file460k = new File(UB482_FILE_PATH + File.separator + file_bootloader_460k);
        File file921k = new File(UB482_FILE_PATH + File.separator + file_bootloader_921k);
        File fileFirm = new File(UB482_FILE_PATH + File.separator + file_firmware);

        boolean isOk115k = file115k.length() == 26096L;
        boolean isOk460k = file460k.length() == 26092L;
        boolean isOk921k = file921k.length() == 27428L;
        boolean isOkFirm = fileFirm.length() == 5020368L;

        return file115k.exists() && file460k.exists() && file921k.exists() && fileFirm.exists() &&
                isOk115k && isOk460k && isOk921k && isOkFirm;
    }

    /**
     * Callbacks from the upgrader. OnStateChange gets an Event_State name plus detail text.
     * OnProgress gets the XMODEM state's progress and speed. OnUpgradeEnd is posted through
     * HandlerPostHelper, while the others run on whichever thread fires them.
     */
    public interface UpgradeEvent {
        public void OnStateChange(String state, String info);

        public void OnProgress(float progress, float speed);

        public void OnUpgradeEnd();
    }

    /**
     * Owns the serial link and one state machine. The receiver thread advances it by calling
     * comport_handler on each read chunk, and Wait_comport_data adds timed actions while no data
     * arrives.
     */
    private static class UB482Upgrader {

        /**
         * Normal order: Check_Baudrate, Wait_Upg_Ready, Wait_Reset, Wait_Ub482_YC, Got_YC,
         * XmodemRecvBootloader, SendBootloader, BootloaderMenuAuto2, XmodemRecvFirmware,
         * SendFirmware, BootloaderMenuAuto6, and back to Idle. Timeouts and a passthrough-quit
         * reply also drop the machine to Idle.
         */
        enum WorkMode {
            Idle,
            Wait_Upg_Ready,
            Wait_Reset,
            Wait_Ub482_YC,
            Got_YC,
            XmodemRecvBootloader,
            SendBootloader,
            BootloaderMenuAuto2,
            XmodemRecvFirmware,
            BootloaderMenuAuto6,
            SendFirmware,
            Check_Baudrate,
            Manual
        }

        /**
         * Baud rate reported by the controller. It decides which bootloader package is sent, and
         * br_none means the reply was not recognized.
         */
        public enum BaudRate {br_none, br_115k, br_460k, br_921k}
        private enum Event_State {READY, START_UPGRADE, BAUDRATE_OK, BAUDRATE_ERROR, PASSTHROUGH_QUIT,
                SEND_BOOTLOADER, SEND_FIRMWARE, BOOTLOADER_OK, FIRMWARE_OK, CLOSED}

        /**
         * Reply prefixes that are matched with startsWith against each received chunk.
         */
        final String valledor_passthrough_ok = "$VALLEDOR,PASSTHROUGH,READY";
        final String valledor_passthrough_quit = "$VALLEDOR,PASSTHROUGH,QUIT";
        final String valledor_baudrate_resp = "$VALLEDOR,BAUDRATE,1,";

        final boolean config_useCRC16 = true;
        final int config_packetsize = 1024;

        String _firmware_folder = null;

        SerialPort _serialPort = null;
        OutputStream _comWriter;
        InputStream _comReader;
        UpgradeEvent _callback = null;

        /**
         * Set true by the receiver thread itself and cleared by Close. Both loops of that thread
         * exit once it is false.
         */
        boolean _receiver_running = false;
        WorkMode _workmode = WorkMode.Idle;
        /**
         * Created when the board's XMODEM handshake byte arrives. Progress events and block
         * resends read it, so it must not be null in the send modes.
         */
        Xmodem.Xmodem_State _xmodem_state = null;
        BaudRate _using_baudrate = BaudRate.br_none;
        /**
         * Has two uses. In the reset and YC phases it counts the remaining M!T sends before
         * send_ub482_mit moves on. In the boot menu phases it counts the received chunks to ignore
         * before looking for the prompt.
         */
        int _mit_count = 0;

        /**
         * 通过串口升级ub482的bootloader和固件
         *
         * @param firmware_folder 固件所在目录
         * @param event           升级回调
         */
        public UB482Upgrader(String firmware_folder, UpgradeEvent event) throws IOException {
            _firmware_folder = firmware_folder;
            _callback = event;
            _receiver_running = false;

            _serialPort = new SerialPort();
            // Opens the fixed serial device at 460800. The streams taken from the port are the
            // only link used by every send and read below.
            _serialPort.open(new File("/dev/ttyS1"), 460800, 0, 8, 1);
            _comWriter = _serialPort.getOutputStream();
            _comReader = _serialPort.getInputStream();
            // Receiver thread: it blocks in Wait_comport_data until bytes are available, reads at
            // most 1024 bytes, and passes the chunk to comport_handler. IOExceptions are printed
            // and the loop keeps going.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fireStateEvent(Event_State.READY, "");
                    _receiver_running = true;
                    byte[] tempbuf = new byte[1024];
                    while (_receiver_running) {
                        try {
                            Wait_comport_data();
                            int len = _comReader.read(tempbuf);
                            if (len > 0) {
                                comport_handler(tempbuf, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        /**
         * Puts the machine in Check_Baudrate before sending the query, so the reply is parsed in
         * that mode.
         */
        public void StartUpgrade() {
            fireStateEvent(Event_State.START_UPGRADE, "");
            //设置命令解析回调模式
            _workmode = WorkMode.Check_Baudrate;
            Send_GetBaudrate();
        }

        /**
         * Fires CLOSED first and then stops the loop and closes the port, so the callback runs
         * while the link is still open.
         */
        public void Close() {
            fireStateEvent(Event_State.CLOSED, "");
            _receiver_running = false;
            if (_serialPort != null) {
                _serialPort.close();
            }
        }

        /**
         * Asks the controller for its current baud rate. The answer is handled in the
         * Check_Baudrate case.
         */
        public void Send_GetBaudrate() {
            String cmd = "$VALLEDOR,BAUDRATE,0,1";
            send_valledor_cmd(cmd);
        }

        /**
         * Maps the enum to its numeric text and sends the set command with checksum.
         */
        public void Send_SetBaudrate(BaudRate baudrate) {
            String str_br = null;
            switch (baudrate) {
                case br_115k:
                    str_br = "115200";
                    break;
                case br_460k:
                    str_br = "460800";
                    break;
                case br_921k:
                    str_br = "921600";
                    break;
            }

            String cmd = "$VALLEDOR,BAUDRATE,1," + str_br;
            send_valledor_cmd(cmd);
        }

        /**
         * Asks the controller to pass serial traffic through to the board, with the given timeout
         * argument. Its READY reply is awaited in Wait_Upg_Ready.
         */
        public void Send_PassThrough(int timeout) {
            String cmd = String.format("$VALLEDOR,PASSTHROUGH,1,%d", timeout);
            send_valledor_cmd(cmd);
        }

        private void fireStateEvent(Event_State state, String info) {
            if (_callback != null) {
                _callback.OnStateChange(state.name(), info);
            }
        }

        /**
         * Reads _xmodem_state without a null check, so it is called only after a transfer state
         * exists.
         */
        private void fireProgressEvent() {
            if (_callback != null) {
                _callback.OnProgress(_xmodem_state.progress, _xmodem_state.speed);
            }
        }


        /**
         * Polls until input is available or the receiver stops, and does timed work between polls.
         * During reset and YC it sleeps 1 ms and sends M!T each pass without counting time. Idle
         * sleeps 100 ms without counting. Every other mode sleeps 10 ms and adds one tick, so 200
         * ticks make about 2 seconds. The tick counter is local and starts over on each call, that
         * is, after every received chunk.
         */
        private void Wait_comport_data() throws IOException {
            // The two locals hold the last block index resent after a stall and how many stalls in
            // a row have found that same index.
            int timeout = 0;
            int send_finished_check = -1;
            int send_finished_retry = 0;
            while (_receiver_running) {

                if (_comReader.available() > 0) {
                    break;
                }
                try {

                    if (_workmode == WorkMode.Wait_Ub482_YC || _workmode == WorkMode.Got_YC ||
                            _workmode == WorkMode.Wait_Reset) {
                        //连续等待ub482的回应，用快速轮询方式
                        Thread.sleep(1);
                        send_ub482_mit();//send M!T
                        continue;
                    } else {
                        if (_workmode == WorkMode.Idle) {
                            Thread.sleep(100);
                            continue;
                        } else {
                            Thread.sleep(10); //10ms intervals
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached only by the 10 ms branch, so timed work needs a counted mode.
                timeout++;
                if (timeout > 200) { //等待2秒钟
                    //检查模式
                    if (_workmode == WorkMode.SendBootloader || _workmode == WorkMode.SendFirmware) {
                        //检查文件发送进度，收到同样的block_index，说明是错误重传
                        if (send_finished_check == _xmodem_state.data_index) {
                            // Same block index as at the last stall, so the board has not
                            // advanced. With index 7: the first stall records 7 and resends,
                            // stalls two to six raise the retry count to 5 and resend, and the
                            // seventh stall makes it 6, so the machine goes Idle without
                            // resending.
                            send_finished_retry++;
                            if (send_finished_retry > 5) {
                                //5次重传都出错，停止发送
                                LogUtils.d("RtkBoardUpgradePresenter","retry too much times, stop it");
                                _workmode = WorkMode.Idle;
                                timeout = 0;
                                send_finished_check = -1;
                                send_finished_retry = 0;
                                continue;
                            }
                        } else {
                            //发送进度正常，重置重传计数
                            send_finished_retry = 0;
                            // Progress was made since the last stall, so 2-second stalls are
                            // counted from zero again for this new index.
                            send_finished_check = _xmodem_state.data_index;
                        }
                        // Resends the current block after about 2 seconds without a reply, and
                        // clears the tick count so the next stall needs another 2 seconds.
                        Xmodem.xmodem_send(_comWriter, _xmodem_state);
                        fireProgressEvent();
                        timeout = 0;//to clear ticks due to long time interval
                    } else {
                        if (timeout > 3000) {//30s没事情干，退出
                            _workmode = WorkMode.Idle;
                            LogUtils.d("RtkBoardUpgradePresenter","30s timeout, mode = 0");
                            LogUtils.d("RtkBoardUpgradePresenter","------ quit xmodem passthrough mode");
                            timeout = 0;
                        }
                    }
                }
            }
        }

        /**
         * Decodes the chunk with the platform default charset. A passthrough-quit reply is checked
         * in every mode first, and it drops to Idle before the switch runs. The switch then does
         * the mode's work on the chunk.
         */
        private void comport_handler(byte[] buffer, int len) throws IOException {
            //buffer中的data进入状态机的命令解析处理
            String rec_str = new String(Arrays.copyOfRange(buffer, 0, len));
            // One-byte chunks, such as XMODEM control bytes, are neither logged nor checked for
            // the quit reply.
            if (rec_str.length() > 1) {
                String show = String.format("read:%s, len:%d, mode:%s", rec_str, len, _workmode.name());
                LogUtils.i("RtkBoardUpgradePresenter",show);
                //说明是命令回复,检查一下是不是quit passthrough
                if (rec_str.startsWith(valledor_passthrough_quit)) {
                    fireStateEvent(Event_State.PASSTHROUGH_QUIT, _workmode.name());
                    _workmode = WorkMode.Idle; //quit mode
                    LogUtils.d("RtkBoardUpgradePresenter","------ quit xmodem passthrough mode");
                }
            }

            // Idle, Manual and Check_Baudrate with any other reply have no action here. Chunks
            // that arrive in those cases are dropped.
            switch (_workmode) {
                case Wait_Upg_Ready: {
                    //等待状态
                    if (rec_str.startsWith(valledor_passthrough_ok)) {
                        LogUtils.d("RtkBoardUpgradePresenter", "------ enter xmodem passthrough mode");
                        // Allows about 2000 M!T sends while waiting for the board. If no YC
                        // arrives, send_ub482_mit moves on to XmodemRecvBootloader by itself.
                        _mit_count = 2000;
                        send_ub482_reset();
                        _workmode = WorkMode.Wait_Reset;
                        // Clears any transfer state from an earlier run, so the coming handshake
                        // creates a new one.
                        _xmodem_state = null;
                    }
                }
                break;
                case Wait_Reset: {
                    // Mode changes only when the text contains RESET. An M!T is sent for every
                    // chunk either way.
                    if (rec_str.contains("RESET")) {
                        //收到RESET回应后，等待ub482的YC
                        _workmode = WorkMode.Wait_Ub482_YC;
                    }
                    //强行发送M!T
                    send_ub482_mit();
                }
                break;
                case Wait_Ub482_YC:
                case Got_YC: {
                    // Once YC is seen, _mit_count is cut to 10. Starting from 10, send_ub482_mit
                    // checks 10 down to 0 without acting and switches to XmodemRecvBootloader on
                    // the twelfth call, when it reads -1.
                    if (rec_str.startsWith("YC")) {
                        _workmode = WorkMode.Got_YC;
                        _mit_count = 10;
                    }
                    //连续发送M!T
                    send_ub482_mit();
                }
                break;
                case XmodemRecvFirmware:
                case XmodemRecvBootloader: {
                    //等待升级时xmodem的握手信号
                    if (len == 1) {
                        // Only a one-byte chunk counts as a handshake. 'C' asks for CRC-16 blocks
                        // and NAK asks for checksum blocks, both with 1024-byte packets.
                        if (buffer[0] == 'C') {
                            _xmodem_state = new Xmodem.Xmodem_State(1024, true);
                            LogUtils.d("RtkBoardUpgradePresenter","------ start sending file in crc-16 mode");
                        } else if (buffer[0] == 21) { //NAK
                            _xmodem_state = new Xmodem.Xmodem_State(1024, false);
                            LogUtils.d("RtkBoardUpgradePresenter","------ start sending file in checksum mode");
                        } else {
                            LogUtils.d("RtkBoardUpgradePresenter",String.format("------ recv unknown:%x", buffer[0]));
                        }


                        // An unknown handshake byte leaves the state null, so the machine keeps
                        // waiting in the same mode.
                        if (_xmodem_state != null) {
                            String upload_fname = null;
                            if (_workmode == WorkMode.XmodemRecvBootloader) {
                                upload_fname = getBootloaderFile(_using_baudrate);
                                _workmode = WorkMode.SendBootloader;
                                fireStateEvent(Event_State.SEND_BOOTLOADER, upload_fname);
                            } else {
                                upload_fname = String.format("%s/%s", _firmware_folder, file_firmware);
                                _workmode = WorkMode.SendFirmware;
                                fireStateEvent(Event_State.SEND_FIRMWARE, upload_fname);
                            }

                            LogUtils.d("RtkBoardUpgradePresenter","------ upload file:" + upload_fname);
                            File upload_file = new File(upload_fname);

                            // total_packets is filesize / packet_size using integer division. For
                            // example 26092 / 1024 gives 25, and any remainder is dropped from the
                            // count.
                            _xmodem_state.filesize = upload_file.length();
                            _xmodem_state.total_packets =
                                    (int) (_xmodem_state.filesize / _xmodem_state.packet_size);

                            // The stream is kept in the transfer state, where the Xmodem helpers
                            // read blocks from it.
                            FileInputStream fis = new FileInputStream(upload_file);
                            _xmodem_state.fileIS = fis;

                            //启动第一块传送数据
                            Xmodem.xmodem_send(_comWriter, _xmodem_state);
                            fireProgressEvent();
                        }
                    }
                }
                break;
                // _mit_count is set to 10 on entry, so the first 10 chunks are skipped and the
                // 11th is the first one checked for the boot prompt.
                case BootloaderMenuAuto2:
                case BootloaderMenuAuto6: {
                    //连续刷屏进行自动菜单选择，
                    if (_mit_count-- > 0)
                        break;
                    //启动选项菜单，准备选择升级模式
                    if (rec_str.endsWith("boot> ")) {
                        // Option 2 is answered with the firmware transfer, so the machine waits
                        // for another XMODEM handshake. Option 6 ends the sequence in Idle.
                        if (_workmode == WorkMode.BootloaderMenuAuto2) {
                            send_ub482_menu_option("2\n");
                            _workmode = WorkMode.XmodemRecvFirmware;
                        } else if (_workmode == WorkMode.BootloaderMenuAuto6) {
                            send_ub482_menu_option("6\n");
                            _workmode = WorkMode.Idle;
                        }
                    }
                    // Idle here means the 6 option was just sent. The end callback is posted once,
                    // not called on the receiver thread.
                    if (_workmode == WorkMode.Idle) {
                        //全部结束，长期待机
                        if (_callback != null) {
                            HandlerPostHelper.post(() -> _callback.OnUpgradeEnd());
                        }
                    }

                }
                break;
                case SendFirmware:
                case SendBootloader: {
                    // ACK while the EOT or CANCEL flag is set closes the transfer. Any other ACK
                    // moves to the next block by raising data_index before sending.
                    if (buffer[0] == 6) { //ACK
                        //只有等待最后一个ACK到来，才算结束，否则继续发送。
                        if (_xmodem_state.EOT == true || _xmodem_state.CANCEL == true) {
                            // After the bootloader the menu step selects the firmware upload.
                            // After the firmware it selects the final option. Each reset
                            // _mit_count to 10 chunks to skip.
                            if (_workmode == WorkMode.SendBootloader) {
                                fireStateEvent(Event_State.BOOTLOADER_OK, _workmode.name());
                                _workmode = WorkMode.BootloaderMenuAuto2;
                                _mit_count = 10;
                            } else {
                                fireStateEvent(Event_State.FIRMWARE_OK, _workmode.name());
                                _workmode = WorkMode.BootloaderMenuAuto6;
                                _mit_count = 10;
                            }
                            LogUtils.d("RtkBoardUpgradePresenter","------ finished, reset mode = 0");
                        } else {
                            _xmodem_state.data_index++;
                            Xmodem.xmodem_send(_comWriter, _xmodem_state);
                            fireProgressEvent();
                        }
                    } else if (buffer[0] == 21) { //NAK
                        //收到NAK，重发
                        if (_xmodem_state.EOT == true) {
                            // On NAK, the last thing sent is repeated: EOT or CAN if the transfer
                            // has reached that point, otherwise the current block.
                            Xmodem.xmodem_command(_comWriter, (byte) 4); //EOT
                        } else if (_xmodem_state.CANCEL == true) {
                            Xmodem.xmodem_command(_comWriter, (byte) 24); //CAN
                        } else {
                            Xmodem.xmodem_send(_comWriter, _xmodem_state);
                            fireProgressEvent();
                        }
                    } else {
                        LogUtils.d("RtkBoardUpgradePresenter",String.format("------ recv unknown command:%x", buffer[0]));
                    }
                }
                break;
                case Check_Baudrate: {
                    // Expected form is the prefix, the rate, then '*'. For
                    // "$VALLEDOR,BAUDRATE,1,460800*.." the text between them is "460800", which
                    // maps to br_460k.
                    if (rec_str.startsWith(valledor_baudrate_resp)) {

                        int idxStar = rec_str.indexOf("*");
                        if (idxStar < 0) {
                            // the reply came split over two reads: ask again for a whole one
                            Send_GetBaudrate();
                            break;
                        }
                        String strBaudrate = rec_str.substring(valledor_baudrate_resp.length(), idxStar);
                        _using_baudrate = BaudRate.br_none;
                        switch (strBaudrate) {
                            case "115200":
                                _using_baudrate = BaudRate.br_115k;
                                break;
                            case "460800":
                                _using_baudrate = BaudRate.br_460k;
                                break;
                            case "921600":
                                _using_baudrate = BaudRate.br_921k;
                                break;
                        }
                        // A recognized rate opens passthrough and waits for READY. An unknown rate
                        // only fires BAUDRATE_ERROR and leaves the machine in Check_Baudrate.
                        if (_using_baudrate != BaudRate.br_none) {
                            fireStateEvent(Event_State.BAUDRATE_OK, strBaudrate);
                            _workmode = WorkMode.Wait_Upg_Ready;
                            Send_PassThrough(15000);
                        } else {
                            fireStateEvent(Event_State.BAUDRATE_ERROR, strBaudrate);
                        }
                    }
                }
                break;
            }
        }

        /**
         * Adds the checksum to the command text before writing it. Write errors are only printed,
         * so the state machine never learns that a send failed.
         */
        private void send_valledor_cmd(String cmd) {
            String valledor_cmd_crc = ChecksumUtils.add_valledor_checksum(cmd);
            LogUtils.d("RtkBoardUpgradePresenter","------ sending command:" + valledor_cmd_crc);
            try {
                _comWriter.write(valledor_cmd_crc.getBytes());
                _comWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sent once when passthrough is ready. Its echo or reply is matched in Wait_Reset.
         */
        private void send_ub482_reset() throws IOException {
            String msg = "RESET\r\n";
            _comWriter.write(msg.getBytes());
            _comWriter.flush();
        }

        /**
         * Writes the M!T text, then counts down _mit_count. The post-decrement test moves to
         * XmodemRecvBootloader only after the count has gone below zero.
         */
        private void send_ub482_mit() throws IOException {
            String msg = "M!T";
            _comWriter.write(msg.getBytes());
            _comWriter.flush();
            if (_mit_count-- < 0) {
                _workmode = WorkMode.XmodemRecvBootloader; //reset xmodem status
            }
        }

        /**
         * Writes the menu text as given, with its newline included by the caller.
         */
        private void send_ub482_menu_option(String option) throws IOException {
            _comWriter.write(option.getBytes());
            _comWriter.flush();
        }

        /**
         * Picks the bootloader package that matches the reported baud rate and joins it to the
         * firmware folder with '/'. br_none gives null.
         */
        private String getBootloaderFile(BaudRate baudrate) {
            String upload_fname = null;
            if (baudrate == BaudRate.br_115k) {
                upload_fname = file_bootloader_115k;
            } else if (baudrate == BaudRate.br_460k) {
                upload_fname = file_bootloader_460k;
            } else if (baudrate == BaudRate.br_921k) {
                upload_fname = file_bootloader_921k;
            }
            if (upload_fname != null) {
                upload_fname = String.format("%s/%s", _firmware_folder, upload_fname);
            }
            return upload_fname;
        }
    }
}
