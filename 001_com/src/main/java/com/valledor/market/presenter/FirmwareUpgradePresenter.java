/*
 * Runs a firmware upgrade for a serial-connected controller or driver board, from checking the
 * downloaded package through to confirming that the device restarted. start records the target and
 * unpacks the zip on a pooled thread, keeping each rom.bin whose checksum matches its config.
 * installFirmware then sets the baud rate and queries the version, and a matching VERSION reply
 * sends a boot-mode command. Hex frames from the device then drive a handshake and a
 * packet-by-packet transfer, and after success the version is polled again. Timeout runnables,
 * baud-rate fallback and a one-click queue all share this singleton's mutable fields, and every
 * outcome is fanned out to the registered FirmwareUpgradeCallback listeners.
 */
package com.valledor.market.presenter;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.valledor.base.utils.HandlerPostHelper;
import com.valledor.connect.MCUManager;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.utils.AppedHex;
import com.valledor.market.bean.UnzipFirmwareFile;
import com.valledor.market.view.UpgradeListViewModel;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.protocol.data.PositionPlateVersion;
import com.valledor.protocol.parser.ParseDataManager;
import com.valledor.util.ChecksumUtils;
import com.valledor.util.Consts;
import com.valledor.util.FileUtils;
import com.valledor.util.ThreadPool;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kotlin.Pair;

/**
 * One instance holds the state of exactly one running upgrade, and queued one-click upgrades pass
 * through the same fields one after another.
 */
public class FirmwareUpgradePresenter {

    /**
     * Wait for the boot-mode and transfer timeouts, and the base for the version polling interval:
     * 8000 / 8 = 1000 ms initial delay and 8000 / 4 = 2000 ms period.
     */
    private static final long timeOut = 8000L;
    /**
     * How long a GETVER query may go unanswered before the baud rate is switched or the attempt is
     * given up.
     */
    private static final long matchBaudRateTimeout = 6000L;
    /**
     * How long after a successful transfer the device may take to answer a version query again
     * before the fallback in rebootTimeoutRunnable runs.
     */
    private static final long rebootTimeout = 120_000L;

    /**
     * Sentinel passed to switchBaudRate to toggle between the two supported rates instead of
     * setting a given one.
     */
    private static final int AUTO_SWITCH_BAUD_RATE = -1;
    private static final int BAUD_RATE_115200 = 115200;
    private static final int BAUD_RATE_460800 = 460800;

    private static final String ZIP = ".zip";
    /**
     * Stored in installState when the package check fails, after the downloaded file has been
     * deleted.
     */
    public static final int DOWNLOAD_RESTART = -1;

    //firmware type
    public static final int FIRMWARE_TYPE_DEFAULT = 0;
    /**
     * Chosen in installFirmware from packageId; the type picks the serial port, the boot-mode
     * command and the packet size, and EXTERNAL_CONTROLLER also picks the image by partition.
     */
    public static final int FIRMWARE_TYPE_CONTROLLER = 1;
    public static final int FIRMWARE_TYPE_DRIVER = 2;
    public static final int FIRMWARE_TYPE_EXTERNAL_CONTROLLER = 3;

    //installState
    public static final int INSTALL_STATE_NONE = 0;
    /**
     * Values of installState during an install; INSTALL_SUCCESS is set when the device sends 55/01
     * and changes how version replies and timeouts are handled.
     */
    public static final int INSTALL_START = 5;
    public static final int INSTALL_SUCCESS = 6;
    public static final int INSTALL_FAILED = 7;

    /**
     * Class and id bytes are compared with hex[2] and hex[3] in onHex and are also used as the
     * header of outgoing frames; the ids are separate constants per class so that each switch uses
     * its own names.
     */
    private static final byte CLASS_50 = (byte) 0x50;
    private static final byte ID_00 = (byte) 0x00;
    private static final byte ID_01 = (byte) 0x01;
    private static final byte ID_02 = (byte) 0x02;

    private static final byte CLASS_55 = (byte) 0x55;
    private static final byte ID_00_ = (byte) 0x00;
    private static final byte ID_01_ = (byte) 0x01;
    private static final byte ID_02_ = (byte) 0x02;
    private static final byte ID_03 = (byte) 0x03;
    private static final byte ID_04_ = (byte) 0x04;
    private static final byte ID_05_ = (byte) 0x05;
    private static final byte ID_06 = (byte) 0x06;
    private static final byte ID_07 = (byte) 0x07;
    private static final byte ID_08 = (byte) 0x08;

    private static final byte CLASS_05 = (byte) 0x05;
    private static final byte ID_00__ = (byte) 0x00;
    private static final byte ID_01__ = (byte) 0x01;
    private static final byte ID_02__ = (byte) 0x02;

    private String packageId;
    private String fileName;
    /**
     * Index of the current item in UpgradePresenter's upgrade info list; it is passed with every
     * callback and replaced by cancelUpgradeState when the one-click queue moves on.
     */
    private int upgradePosition;
    /**
     * Last rate that updateBaudRate accepted; the timeout runnables read it to decide between
     * trying the other rate and failing.
     */
    private int currentBaudRate;
    private int installState;
    /**
     * Keyed by "default" for a flat package, or by the suffix of each nested zip name;
     * mUnzipFirmwareFiles uses the same keys for the parsed config of each image.
     */
    private Map<String, File> romBinFiles = new HashMap<>();
    private Map<String, UnzipFirmwareFile> mUnzipFirmwareFiles = new HashMap<>();
    private int currentFirmwareType;
    /**
     * Cached image bytes for the current install; start and a confirmed success set it back to
     * null so that the next install reads its own file.
     */
    private byte[] romBinFileBytes;
    /**
     * 1-based number of the last data packet sent; a 55/06 starts the transfer only while it is 1,
     * and only an ack for this number moves to the next packet.
     */
    private short sendPosition = 1;
    /**
     * Set when the version reply arrives during install and cleared by the upgrade timeout; a
     * 55/05 frame sends the image header only while it is true.
     */
    private boolean writeDataFlag = false;
    /**
     * True while an upgrade or queued one-click run is active; onAscii and onHex drop incoming
     * data while it is false.
     */
    private boolean isUpgrade = false;
    /**
     * True after boot mode is first requested; switchBaudRate clears it on the second boot
     * timeout, which makes the next boot timeout final.
     */
    private boolean bootState = false;
    /**
     * Marks that a GETVER was sent and no reply was handled yet, so a VERSION sentence is acted on
     * once per query.
     */
    private boolean sendGetVerCmd = false;
    /**
     * One-shot flag set from outside; the next VERSION reply re-checks waiting firmware instead of
     * driving an install.
     */
    private boolean settingUpgradeSendGetVerCmd = false;
    /**
     * Records that one boot timeout has already led to a second boot-mode request.
     */
    private boolean isBootTimedOut = false;
    /**
     * Pending resend of the last CLASS_50 frame; a new CLASS_50 frame replaces it and a 55/07
     * frame, a failure or a 50/02 frame cancels it.
     */
    private Future<?> sendDataFuture;
    /**
     * Repeating GETVER task started after a successful transfer; stopped once a matching reply or
     * a reboot timeout arrives.
     */
    private Future<?> getVersionFuture;
    private PackageManager packageManager;

    /**
     * Reused two-byte little-endian buffer that turns the packet number inside a 50/01 ack into a
     * short.
     */
    private final ByteBuffer sendPositionFlag = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);

    /**
     * One-click upgrade positions in arrival order; the head is the one running, and
     * cancelUpgradeState removes it and starts the next.
     */
    private final List<Integer> oneClickUpgradeList = new ArrayList<>();

    /**
     * Listeners in registration order; a listener added twice is kept once.
     */
    private final Set<FirmwareUpgradeCallback> upgradeCallbacks = new LinkedHashSet<>();

    /**
     * Single callback used internally that forwards each event to every registered listener.
     */
    private final FirmwareUpgradeCallback internalUpgradeCallback = new FirmwareUpgradeCallback() {
        @Override
        public void onChangeSerialPortFailed(int upgradePosition) {
            // Iterates over a copy so that a listener may add or remove listeners during dispatch
            // without a ConcurrentModificationException.
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onChangeSerialPortFailed(upgradePosition);
            }
        }

        @Override
        public void onCheckFirmwareZipStart(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onCheckFirmwareZipStart(upgradePosition);
            }
        }

        @Override
        public void onCheckFirmwareZipSuccess(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onCheckFirmwareZipSuccess(upgradePosition);
            }
        }

        @Override
        public void onCheckFirmwareZipFailed(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onCheckFirmwareZipFailed(upgradePosition);
            }
        }

        @Override
        public void onBootTimeout(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onBootTimeout(upgradePosition);
            }
        }

        @Override
        public void onUpgradeStart(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onUpgradeStart(upgradePosition);
            }
        }

        @Override
        public void onUpgradeProgress(int progress, int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onUpgradeProgress(progress, upgradePosition);
            }
        }

        @Override
        public void onUpgradeSuccess(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onUpgradeSuccess(upgradePosition);
            }
        }

        @Override
        public void onUpgradeFailed(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onUpgradeFailed(upgradePosition);
            }
        }

        @Override
        public void onControllerNotConnected(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onControllerNotConnected(upgradePosition);
            }
        }

        @Override
        public void onDriveNotConnected(int upgradePosition) {
            List<FirmwareUpgradeCallback> list = new ArrayList<>(upgradeCallbacks);
            for (FirmwareUpgradeCallback upgradeCallback : list) {
                upgradeCallback.onDriveNotConnected(upgradePosition);
            }
        }
    };

    /**
     * Only the holder class creates an instance, so every caller shares one upgrade state.
     */
    private FirmwareUpgradePresenter() {
    }

    public static FirmwareUpgradePresenter getInstance() {
        return FirmwareUpgradePresenterHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, with JVM
     * class initialisation ensuring that it happens once.
     */
    private static class FirmwareUpgradePresenterHolder {
        private static final FirmwareUpgradePresenter INSTANCE = new FirmwareUpgradePresenter();
    }

    /**
     * installFirmware overwrites this value for every packageId it recognises, so a value set here
     * only remains for other packages.
     */
    public void setCurrentFirmwareType(int currentFirmwareType) {
        this.currentFirmwareType = currentFirmwareType;
    }

    /**
     * Begins an upgrade for one list item by reporting the check start and unpacking the package
     * asynchronously; installFirmware must be called afterwards, once onCheckFirmwareZipSuccess
     * has arrived.
     */
    public void start(Context context, String packageId, String fileName, int upgradePosition, boolean oneTackUpgrade) {
        installState = INSTALL_START;
        packageManager = context.getApplicationContext().getPackageManager();
        // Drops any image cached from an earlier install so that getRomBinFileByte reads the new
        // package.
        romBinFileBytes = null;
        internalUpgradeCallback.onCheckFirmwareZipStart(upgradePosition);
        // A one-click request is queued, and it starts now only if nothing is running; otherwise
        // cancelUpgradeState picks it up when the current item ends.
        if (oneTackUpgrade) {
            oneClickUpgradeList.add(upgradePosition);
            if (!isUpgrade) {
                isUpgrade = true;
                this.packageId = packageId;
                this.fileName = fileName;
                this.upgradePosition = upgradePosition;
                checkFirmwareZip();
            }
        } else {
            // A single request always takes over the current fields and starts checking, even
            // while another upgrade is running.
            isUpgrade = true;
            this.packageId = packageId;
            this.fileName = fileName;
            this.upgradePosition = upgradePosition;
            checkFirmwareZip();
        }
    }

    /**
     * Unpacks the file named by fileName from the download folder on the scheduled pool with no
     * delay, then reports success or failure through HandlerPostHelper.
     */
    private void checkFirmwareZip() {
        File file = new File(Consts.DOWNLOAD_FILE_PATH + File.separator + fileName);
        ThreadPool.getInstance().getScheduledThreadPool().schedule(() -> {
            // Read once, since cancelUpgradeState below moves upgradePosition to the next entry
            // before the posted callbacks run.
            int position = upgradePosition;
            String absolutePath = file.getAbsolutePath();
            // A file without the .zip suffix is not unpacked and counts as a failed check.
            if (absolutePath.endsWith(ZIP)) {
                Pair<Map<String, File>, Map<String, UnzipFirmwareFile>> firmwarePairs = unzipFirmwareZip(file);
                // Success needs a non-null result with at least one image in both maps, so a
                // package whose checksums all fail to match is also a failure.
                if (firmwarePairs != null && !firmwarePairs.getFirst().isEmpty() && !firmwarePairs.getSecond().isEmpty()) {
                    installState = INSTALL_START;
                    romBinFiles = firmwarePairs.getFirst();
                    mUnzipFirmwareFiles = firmwarePairs.getSecond();
                    HandlerPostHelper.post(() -> internalUpgradeCallback.onCheckFirmwareZipSuccess(position));
                } else {
                    // A bad package is removed from the download folder; a failed delete is only
                    // logged, and the failure path continues either way.
                    boolean delete = file.delete();
                    if (!delete) {
                        LogUtils.e("Cannot delete this file: " + file.getAbsolutePath());
                    }
                    romBinFiles.clear();
                    mUnzipFirmwareFiles.clear();
                    installState = DOWNLOAD_RESTART;
                    HandlerPostHelper.post(() -> internalUpgradeCallback.onCheckFirmwareZipFailed(position));
                    cancelUpgradeState();
                }
            } else {
                romBinFiles.clear();
                mUnzipFirmwareFiles.clear();
                installState = DOWNLOAD_RESTART;
                HandlerPostHelper.post(() -> internalUpgradeCallback.onCheckFirmwareZipFailed(position));
                cancelUpgradeState();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Ends the current attempt by stopping version polling and clearing the query flags; when a
     * one-click run is active it also drops the head of the queue and starts checking the next
     * entry, if any.
     */
    private void cancelUpgradeState() {
        stopGetVersionContinuously();
        sendGetVerCmd = false;
        isBootTimedOut = false;
        if (oneClickUpgradeList.size() > 0) {
            if (isUpgrade) {
                isUpgrade = false;
                oneClickUpgradeList.remove(0);
                if (oneClickUpgradeList.size() > 0) {
                    isUpgrade = true;
                    upgradePosition = oneClickUpgradeList.get(0);
                    // The next entry's package id and file name are read from UpgradePresenter's
                    // list at that position, so the queue relies on that list keeping its indexes
                    // while the run lasts.
                    packageId = UpgradePresenter.getInstance().getUpgradeInfos().get(upgradePosition).getPackageId();
                    fileName = UpgradePresenter.getInstance().getUpgradeInfos().get(upgradePosition).getName();
                    checkFirmwareZip();
                }
            }
        }
    }

    /**
     * Unpacks next to the zip and returns the accepted images and their configs as a pair, or null
     * if unpacking fails, a config.txt is missing or anything throws; it is synchronized so that
     * two checks cannot unpack into the same folder at once.
     */
    private synchronized Pair<Map<String, File>, Map<String, UnzipFirmwareFile>> unzipFirmwareZip(File file) {
        Map<String, File> binMap = new HashMap<>();
        Map<String, UnzipFirmwareFile> binInfoMap = new HashMap<>();
        try {
            // A failed unpack of the outer zip returns null, which checkFirmwareZip handles as a
            // failed check.
            boolean isUnzip = FileUtils.unZipFile(file.getAbsolutePath());
            if (!isUnzip) {
                return null;
            }
            String parentPath = file.getParentFile().getAbsolutePath();
            File[] nestedZipFiles = listNestedZipFiles(file);
            LogUtils.d("nestedZipFiles: " + Arrays.toString(nestedZipFiles));
            // Flat package: config.txt and rom.bin lie in the zip's own folder and are stored
            // under the key "default".
            if (nestedZipFiles == null || nestedZipFiles.length == 0) {
                File configFile = new File(parentPath, "config.txt");
                File binFile = new File(parentPath, "rom.bin");
                String configText = FileUtils.readText(configFile.getAbsolutePath());
                if (configText == null) {
                    return null;
                }
                // config.txt holds Base64 text without line wrapping; the decoded bytes are JSON
                // mapped by Gson onto UnzipFirmwareFile.
                byte[] decodeText = android.util.Base64.decode(configText, android.util.Base64.NO_WRAP);
                String configInfo = new String(decodeText);
                LogUtils.d("FirmwareUpgradePresenter >> config.txt file content：" + configInfo);
                Gson gson = new Gson();
                UnzipFirmwareFile unzipFirmwareFile = gson.fromJson(configInfo, UnzipFirmwareFile.class);
                // The image is kept only if its computed checksum equals the one in the config; on
                // a mismatch nothing is added and the maps stay empty.
                if (Arrays.equals(ChecksumUtils.calcChecksum(binFile), unzipFirmwareFile.getChecksum())) {
                    binMap.put("default", binFile);
                    binInfoMap.put("default", unzipFirmwareFile);
                }
            } else {
                // Nested package: each inner zip is unpacked in turn and its config and rom.bin
                // are checked the same way.
                for (File nestedZipFile : nestedZipFiles) {
                    FileUtils.unZipFile(nestedZipFile.getAbsolutePath());
                    File configFile = new File(nestedZipFile.getParentFile().getAbsolutePath(), "config.txt");
                    File binFile = new File(nestedZipFile.getParentFile().getAbsolutePath(), "rom.bin");
                    String configText = FileUtils.readText(configFile.getAbsolutePath());
                    // A missing config in any inner package rejects the whole package, including
                    // images already accepted.
                    if (configText == null) {
                        return null;
                    }
                    byte[] decodeText = android.util.Base64.decode(configText, android.util.Base64.NO_WRAP);
                    String configInfo = new String(decodeText);
                    LogUtils.d("FirmwareUpgradePresenter >> config.txt file content：" + configInfo);
                    Gson gson = new Gson();
                    UnzipFirmwareFile unzipFirmwareFile = gson.fromJson(configInfo, UnzipFirmwareFile.class);
                    if (Arrays.equals(ChecksumUtils.calcChecksum(binFile), unzipFirmwareFile.getChecksum())) {
                        // The key is the text between the last '-' and the last '.', so
                        // "fw-abc.zip" gives "abc"; a name without '-' keeps everything before the
                        // extension.
                        String key = nestedZipFile.getName().substring(nestedZipFile.getName().lastIndexOf('-') + 1, nestedZipFile.getName().lastIndexOf('.'));
                        LogUtils.d("FirmwareUpgradePresenter >> key：" + key);
                        // The next nested package unpacks its rom.bin to the same place, so this
                        // one is kept under its key's own name.
                        File keyBinFile = new File(binFile.getParentFile(), key + "_rom.bin");
                        binFile.renameTo(keyBinFile);
                        binMap.put(key, keyBinFile);
                        binInfoMap.put(key, unzipFirmwareFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new Pair<>(binMap, binInfoMap);
    }

    /**
     * Reads the outer zip's entry list and returns a File for every entry ending in .zip, resolved
     * against the outer zip's folder; an empty array means a flat package.
     */
    private File[] listNestedZipFiles(File file) throws IOException {
        List<File> zipFiles = new ArrayList<>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.getName().endsWith(ZIP)) {
                    // The entry name may contain folders, so the File points to where unZipFile
                    // placed that entry.
                    zipFiles.add(new File(file.getParent(), entry.getName()));
                }
            }
        }
        return zipFiles.toArray(new File[0]);
    }

    /**
     * Resets the boot flags, reports the start and chooses the firmware type and port from
     * packageId; if that port is connected it moves to 460800 baud and sends GETVER after 1000 ms.
     */
    public void installFirmware() {
        installState = INSTALL_START;
        sendGetVerCmd = false;
        isBootTimedOut = false;
        internalUpgradeCallback.onUpgradeStart(upgradePosition);
        // Switching on a String throws NullPointerException for null, so start must have set
        // packageId; an unknown id only sends onUpgradeStart and changes nothing else.
        switch (packageId) {
            case "AS210BD1":
            case "AS210BD2":
            case "AS210BD3":
            case "AS210BD4":
            case "SPRAY-CONTROLLER":
            case "AS300":
            case "PD300":
            case "BOOTLOAD-25H":
            case "BOOTLOAD-30H":
            case "BOOTLOAD-31H":
            case "BOOTLOAD-32H":
            case "TEST001":
                currentFirmwareType = FIRMWARE_TYPE_CONTROLLER;
                // SPRAY-CONTROLLER uses the controller port but is marked external, which selects
                // the small packet size and the partition-based image.
                if ("SPRAY-CONTROLLER".equals(packageId)) {
                    currentFirmwareType = FIRMWARE_TYPE_EXTERNAL_CONTROLLER;
                }
                // If the port is not connected, the listeners are told and the one-click queue
                // moves on at once.
                if (TerminalConnectPresenter.getInstance().isConnect(SerialPortConfig.UartType.POSITION_PLATE)) {
                    if (setBaudRate(SerialPortConfig.UartType.POSITION_PLATE, BAUD_RATE_460800)) {
                        // When setBaudRate fails, its callback is the only report and no version
                        // query is sent.
                        HandlerPostHelper.postDelayed(this::getVersion, 1000);
                    }
                } else {
                    internalUpgradeCallback.onControllerNotConnected(upgradePosition);
                    cancelUpgradeState();
                }
                break;
            case "12PW-300":
            case "TEST002":
                currentFirmwareType = FIRMWARE_TYPE_DRIVER;
                if (TerminalConnectPresenter.getInstance().isConnect(SerialPortConfig.UartType.DRIVER)) {
                    if (setBaudRate(SerialPortConfig.UartType.DRIVER, BAUD_RATE_460800)) {
                        HandlerPostHelper.postDelayed(this::getVersion, 1000);
                    }
                } else {
                    internalUpgradeCallback.onDriveNotConnected(upgradePosition);
                    cancelUpgradeState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the terminal to change the port's rate; currentBaudRate changes only if that succeeds,
     * so the timeout runnables always see the last rate in effect.
     */
    private boolean setBaudRate(SerialPortConfig.UartType uartType, int baudRate) {
        if (TerminalConnectPresenter.getInstance().updateBaudRate(uartType, baudRate)) {
            currentBaudRate = baudRate;
            return true;
        } else {
            internalUpgradeCallback.onChangeSerialPortFailed(upgradePosition);
            return false;
        }
    }

    /**
     * This tells the device to stop (CLASS_55/ID_04_), stops resending the last data frame, resets
     * the packet counter and reports failure after 1000 ms.
     */
    private void upgradeFailed() {
        writeData(CLASS_55, ID_04_);
        if (sendDataFuture != null) {
            sendDataFuture.cancel(true);
        }
        // Setting the counter back to 1 lets the next 55/06 frame start a new transfer from the
        // first packet.
        sendPosition = 1;
        installState = INSTALL_FAILED;
        // Read now: cancelUpgradeState moves upgradePosition to the next queued entry.
        int position = upgradePosition;
        HandlerPostHelper.postDelayed(() -> internalUpgradeCallback.onUpgradeFailed(position), 1000);
        cancelUpgradeState();
    }

    /**
     * Fires when the device stops reacting for 8000 ms during the handshake or transfer; it blocks
     * further 55/05 handling and fails the upgrade.
     */
    private final Runnable upgradeTimeOutRunnable = () -> {
        LogUtils.d("FirmwareUpgradePresenter >> upgradeTimeOutRunnable << ");
        writeDataFlag = false;
        upgradeFailed();
        removeUpgradeTimeOutRunnable();
    };

    /**
     * Builds one frame in AppedHex's shared static buffer, sized from the values, with header,
     * data and footer in that order, then sends it on the port for the current type.
     */
    private void writeData(final byte frameClass, final byte id, Object... values) {
        AppedHex.byteBuffer = AppedHex.initByteBuffer(values);
        AppedHex.appedHeader(frameClass, id);
        AppedHex.appedData(values);
        AppedHex.appedFoot();
        sendData(AppedHex.byteBuffer.array());
        // Data frames of CLASS_50 are resent every 3000 ms until cancelled, and each resend
        // schedules the next one, so a frame repeats until an ack, 55/07 or failure stops it.
        if (frameClass == CLASS_50) {
            if (sendDataFuture != null) {
                sendDataFuture.cancel(true);
            }
            sendDataFuture = ThreadPool.getInstance().getScheduledThreadPool().schedule(() -> writeData(frameClass, id, values), 3000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Routes bytes by firmware type; with FIRMWARE_TYPE_DEFAULT nothing is sent.
     */
    private void sendData(byte[] data) {
        switch (currentFirmwareType) {
            case FIRMWARE_TYPE_CONTROLLER:
            case FIRMWARE_TYPE_EXTERNAL_CONTROLLER:
                MCUManager.sendData(SerialPortConfig.UartType.POSITION_PLATE, data);
                break;
            case FIRMWARE_TYPE_DRIVER:
                MCUManager.sendData(SerialPortConfig.UartType.DRIVER, data);
                break;
            default:
                break;
        }
    }

    /**
     * Sends packet pkgNum (1-based) of the image as a CLASS_50 frame carrying model, packet count,
     * packet number and data, then reports progress.
     */
    private void writeUpdatePkg(short pkgNum) {
        this.sendPosition = pkgNum;
        byte[] romBinFileByte = getRomBinFileByte();
        if (romBinFileByte == null) {
            return;
        }
        // Packets are 2048 bytes, or 8 bytes for the external controller.
        int pktSize = 2048;
        if (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER) {
            pktSize = 8;
        }
        // Ceiling division: a 5000-byte image gives (5000 + 2047) / 2048 = 3 packets; at 8 bytes a
        // 20-byte image gives 3.
        short pktCount = (short) ((romBinFileByte.length + pktSize - 1) / pktSize);
        // The ack for the last packet asks for count + 1, which ends here without sending or
        // reporting progress.
        if (pkgNum > pktCount) {
            return;
        }
        byte[] currentPkt;
        // The last packet takes the remainder: in the 5000-byte case packet 3 covers bytes 4096 to
        // 4999, 904 bytes.
        if (pkgNum == pktCount) {
            currentPkt = Arrays.copyOfRange(romBinFileByte, pktSize * (pkgNum - 1), romBinFileByte.length);
        } else {
            currentPkt = Arrays.copyOfRange(romBinFileByte, pktSize * (pkgNum - 1), pktSize * pkgNum);
        }
        try {
            // On the external controller, a device reporting partition APP1 gets the APP2 image
            // and one reporting APP2 gets APP1; any other value uses "default".
            if (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER) {
                if (PositionPlateVersion.PartitionType.APP1.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                    writeData(CLASS_50, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP2.getType())).getModel(), pktCount, pkgNum, currentPkt);
                } else if (PositionPlateVersion.PartitionType.APP2.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                    writeData(CLASS_50, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP1.getType())).getModel(), pktCount, pkgNum, currentPkt);
                } else {
                    writeData(CLASS_50, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getModel(), pktCount, pkgNum, currentPkt);
                }
            } else {
                writeData(CLASS_50, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getModel(), pktCount, pkgNum, currentPkt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Percentage is truncated: packet 2 of 3 gives 66.67 and reports 66.
        float progress = (float) pkgNum / pktCount * 100;
        internalUpgradeCallback.onUpgradeProgress((int) progress, upgradePosition);
    }

    /**
     * Returns the cached image, or on first use loads the file chosen by type and partition into
     * memory; on an IOException it returns null and writeUpdatePkg sends nothing.
     */
    private byte[] getRomBinFileByte() {
        if (romBinFileBytes != null) {
            return romBinFileBytes;
        }
        File romBinFile = null;
        // Picks the file by the same opposite-partition rule that writeUpdatePkg uses for the
        // config, so the image and its model always come from the same key.
        if (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER) {
            if (PositionPlateVersion.PartitionType.APP1.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                romBinFile = romBinFiles.get(PositionPlateVersion.PartitionType.APP2.getType());
            } else if (PositionPlateVersion.PartitionType.APP2.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                romBinFile = romBinFiles.get(PositionPlateVersion.PartitionType.APP1.getType());
            } else {
                romBinFile = romBinFiles.get("default");
            }
        } else {
            romBinFile = romBinFiles.get("default");
        }
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(romBinFile, "rw");
            // The array is sized from the file length and filled by one read call, so the whole
            // image is held in memory.
            byte[] bytes = new byte[(int) romBinFile.length()];
            file.read(bytes);
            romBinFileBytes = bytes;
            return romBinFileBytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Boot-mode timeout with three stages: the first re-sends the boot command, the second toggles
     * the baud rate (which clears bootState and re-arms this runnable), and a timeout with
     * bootState false stops the device and reports a boot timeout.
     */
    private final Runnable bootTimeOutRunnable = () -> {
        LogUtils.d("FirmwareUpgradePresenter >> bootTimeOutRunnable bootState -> " + bootState + " << ");
        if (bootState) {
            if (!isBootTimedOut) {
                LogUtils.d("Boot 1st timeout, reenter boot mode");
                removeBootTimeOutRunnable();
                enterBootMode();
                isBootTimedOut = true;
            } else {
                LogUtils.d("Boot 2nd timeout, switch baud rate");
                removeBootTimeOutRunnable();
                switchBaudRate(AUTO_SWITCH_BAUD_RATE);
            }
        } else {
            LogUtils.d("Boot 3rd timeout, upgrade failed");
            // Sends the same 55/04 frame that upgradeFailed sends before giving up.
            writeData(CLASS_55, ID_04_);
            installState = INSTALL_FAILED;
            int position = upgradePosition;
            HandlerPostHelper.post(() -> internalUpgradeCallback.onBootTimeout(position));
            removeBootTimeOutRunnable();
            cancelUpgradeState();
        }
    };

    /**
     * Polls GETVER first after 1000 ms and then every 2000 ms, until a matching reply or a reboot
     * timeout stops it.
     */
    private void getVersionContinuously() {
        // Cancels any earlier poller first, so at most one repeating task is kept in
        // getVersionFuture.
        stopGetVersionContinuously();
        getVersionFuture = ThreadPool.getInstance().getScheduledThreadPool().scheduleAtFixedRate(this::getVersion, timeOut / 8, timeOut / 4, TimeUnit.MILLISECONDS);
    }

    private void stopGetVersionContinuously() {
        if (getVersionFuture != null) {
            // cancel(false) lets a query that is running finish but stops later runs.
            getVersionFuture.cancel(false);
        }
    }

    /**
     * Sends one GETVER on the port for the current type and arms the timeout for the state: reboot
     * wait after success, baud-match wait otherwise.
     */
    private void getVersion() {
        switch (currentFirmwareType) {
            case FIRMWARE_TYPE_CONTROLLER:
            case FIRMWARE_TYPE_EXTERNAL_CONTROLLER:
                if (TerminalConnectPresenter.getInstance().isConnect(SerialPortConfig.UartType.POSITION_PLATE)) {
                    MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "GETVER");
                    // Set before any reply can be handled, so getVersionAction only acts on
                    // replies that follow a query.
                    sendGetVerCmd = true;
                    if (installState == INSTALL_SUCCESS) {
                        HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                    } else {
                        HandlerPostHelper.postDelayed(matchBaudRateTimeoutRunnable, matchBaudRateTimeout);
                    }
                } else {
                    // While the port is down after success only the reboot timeout is armed;
                    // during the install nothing is armed and nothing is sent.
                    if (installState == INSTALL_SUCCESS) {
                        HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                    }
                }
                break;
            case FIRMWARE_TYPE_DRIVER:
                if (TerminalConnectPresenter.getInstance().isConnect(SerialPortConfig.UartType.DRIVER)) {
                    MCUManager.sendCmd(SerialPortConfig.UartType.DRIVER, "$ICEPD", "GETVER");
                    sendGetVerCmd = true;
                    if (installState == INSTALL_SUCCESS) {
                        HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                    } else {
                        HandlerPostHelper.postDelayed(matchBaudRateTimeoutRunnable, matchBaudRateTimeout);
                    }
                } else {
                    if (installState == INSTALL_SUCCESS) {
                        HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * With AUTO_SWITCH_BAUD_RATE it toggles the port between 115200 and 460800 and re-arms the
     * timeout for the current stage; with a real rate it only sets that rate.
     */
    private void switchBaudRate(int baudRate) {
        if (baudRate == AUTO_SWITCH_BAUD_RATE) {
            switch (currentFirmwareType) {
                case FIRMWARE_TYPE_CONTROLLER:
                case FIRMWARE_TYPE_EXTERNAL_CONTROLLER:
                    boolean controllerSetBaudRateSuccess = false;
                    // Any rate other than 115200, including one never set, switches to 115200.
                    if (currentBaudRate == BAUD_RATE_115200) {
                        controllerSetBaudRateSuccess = setBaudRate(SerialPortConfig.UartType.POSITION_PLATE, BAUD_RATE_460800);
                    } else {
                        controllerSetBaudRateSuccess = setBaudRate(SerialPortConfig.UartType.POSITION_PLATE, BAUD_RATE_115200);
                    }
                    if (controllerSetBaudRateSuccess) {
                        if (installState == INSTALL_SUCCESS) {
                            HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                        } else {
                            // Only the first switch in boot mode re-arms the boot timeout, and
                            // clearing bootState turns its next run into the final failure.
                            if (bootState) {
                                HandlerPostHelper.postDelayed(bootTimeOutRunnable, timeOut);
                                bootState = false;
                            }
                        }
                    }
                    break;
                case FIRMWARE_TYPE_DRIVER:
                    boolean driverSetBaudRateSuccess = false;
                    if (currentBaudRate == BAUD_RATE_115200) {
                        driverSetBaudRateSuccess = setBaudRate(SerialPortConfig.UartType.DRIVER, BAUD_RATE_460800);
                    } else {
                        driverSetBaudRateSuccess = setBaudRate(SerialPortConfig.UartType.DRIVER, BAUD_RATE_115200);
                    }
                    if (driverSetBaudRateSuccess) {
                        if (installState == INSTALL_SUCCESS) {
                            HandlerPostHelper.postDelayed(rebootTimeoutRunnable, rebootTimeout);
                        } else {
                            if (bootState) {
                                HandlerPostHelper.postDelayed(bootTimeOutRunnable, timeOut);
                                bootState = false;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // An explicit rate sets the port and arms no timeout; 55/08 handling uses this to
            // return to 460800 before polling.
            switch (currentFirmwareType) {
                case FIRMWARE_TYPE_CONTROLLER:
                case FIRMWARE_TYPE_EXTERNAL_CONTROLLER:
                    setBaudRate(SerialPortConfig.UartType.POSITION_PLATE, baudRate);
                    break;
                case FIRMWARE_TYPE_DRIVER:
                    setBaudRate(SerialPortConfig.UartType.DRIVER, baudRate);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles a VERSION sentence whose prefix without '$' is passed as ICE, either re-checking
     * waiting firmware for the Setting flow or advancing the install.
     */
    private void getVersionAction(String ICE) {
        // In the Setting flow the flag is cleared at once, each waiting item whose version check
        // returns UpgradePresenter.FALSE is upgraded with one-click true, and the reply is not
        // used for the install.
        if (settingUpgradeSendGetVerCmd) {
            settingUpgradeSendGetVerCmd = false;
            for (UpgradeInfo upgradeInfo : UpgradePresenter.getInstance().getWaitUpgradeFirmwareList()) {
                int firmwareVersionStatus = UpgradeListViewModel.compareFirmwareVersion(upgradeInfo);
                switch (firmwareVersionStatus) {
                    case UpgradePresenter.FALSE:
                        UpgradePresenter.getInstance().upgrade(upgradeInfo, true);
                    default:
                        break;
                }
            }
            return;
        }
        // A reply counts only if its prefix matches the current type: VALLEDOR for both controller
        // types, ICEPD for the driver.
        if ((currentFirmwareType == FIRMWARE_TYPE_CONTROLLER && ICE.equals("VALLEDOR")) ||
            (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER && ICE.equals("VALLEDOR")) ||
            (currentFirmwareType == FIRMWARE_TYPE_DRIVER && ICE.equals("ICEPD"))) {
            // A VERSION line without a pending GETVER is ignored, and clearing the flag makes only
            // the first reply per query count.
            if (!sendGetVerCmd) return;
            sendGetVerCmd = false;
            stopGetVersionContinuously();
            // After success, a reply means the device came back: the reboot timeout is removed,
            // the counter and cached image are reset and success is reported before the queue
            // moves on.
            if (installState == INSTALL_SUCCESS) {
                HandlerPostHelper.removeCallbacks(rebootTimeoutRunnable);
                sendPosition = 1;
                romBinFileBytes = null;
                internalUpgradeCallback.onUpgradeSuccess(upgradePosition);
                cancelUpgradeState();
            }
            // During the install, a reply confirms that the baud rate matches, so the baud timeout
            // is dropped, the 55/05 gate is opened and boot mode is requested.
            if (installState == INSTALL_START) {
                HandlerPostHelper.removeCallbacks(matchBaudRateTimeoutRunnable);
                writeDataFlag = true;
                bootState = true;
                enterBootMode();
            }
        }
    }

    /**
     * Runs when GETVER went unanswered for 6000 ms: at 460800 it toggles to 115200 and retries
     * after 1000 ms, and at any other rate it reports a boot timeout and ends the attempt.
     */
    private final Runnable matchBaudRateTimeoutRunnable = () -> {
        LogUtils.d("FirmwareUpgradePresenter >> matchBaudRateTimeoutRunnable currentBaudRate -> " + currentBaudRate + " << ");
        sendGetVerCmd = false;
        if (currentBaudRate == BAUD_RATE_460800) {
            switchBaudRate(AUTO_SWITCH_BAUD_RATE);
            HandlerPostHelper.postDelayed(this::getVersion, 1000);
        } else {
            int position = upgradePosition;
            HandlerPostHelper.post(() -> internalUpgradeCallback.onBootTimeout(position));
            cancelUpgradeState();
        }
    };

    /**
     * Runs when the device has not answered for 120000 ms after success: at 460800 it toggles to
     * 115200 and keeps polling, otherwise it marks the install failed and reports it.
     */
    private final Runnable rebootTimeoutRunnable = () -> {
        LogUtils.d("FirmwareUpgradePresenter >> rebootTimeoutRunnable currentBaudRate -> " + currentBaudRate + " << ");
        sendGetVerCmd = false;
        stopGetVersionContinuously();
        removeRebootTimeoutRunnable();
        if (currentBaudRate == BAUD_RATE_460800) {
            switchBaudRate(AUTO_SWITCH_BAUD_RATE);
            getVersionContinuously();
        } else {
            installState = INSTALL_FAILED;
            int position = upgradePosition;
            HandlerPostHelper.post(() -> internalUpgradeCallback.onUpgradeFailed(position));
            cancelUpgradeState();
        }
    };

    /**
     * Sends the boot-mode command for the current type, then arms the 8000 ms boot timeout, which
     * a 55/05 frame cancels.
     */
    private void enterBootMode() {
        if (currentFirmwareType == FIRMWARE_TYPE_CONTROLLER) {
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "FACTORY", "RECOVERY");
        } else if (currentFirmwareType == FIRMWARE_TYPE_DRIVER) {
            MCUManager.sendCmd(SerialPortConfig.UartType.DRIVER, "$ICEPD", "UPDATE");
        } else if (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER) {
            MCUManager.sendCmd(SerialPortConfig.UartType.POSITION_PLATE, "$VALLEDOR", "OUTUPDATE");
        }
        HandlerPostHelper.postDelayed(bootTimeOutRunnable, timeOut);
    }

    private void removeBootTimeOutRunnable() {
        HandlerPostHelper.removeCallbacks(bootTimeOutRunnable);
    }

    private void removeUpgradeTimeOutRunnable() {
        HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
    }

    private void removeRebootTimeoutRunnable() {
        HandlerPostHelper.removeCallbacks(rebootTimeoutRunnable);
    }

    /**
     * Receives parsed serial data: ASCII sentences carry version replies and hex frames carry the
     * boot handshake and the transfer.
     */
    private final ParseDataManager.ParseDataCallback parseDataCallback = new ParseDataManager.ParseDataCallbackImpl() {
        // Ignores sentences unless an upgrade runs or a Setting re-check is pending, then passes
        // VERSION replies to getVersionAction.
        @Override
        public void onAscii(String sentence) {
            super.onAscii(sentence);
            // Serial traffic is ignored unless an upgrade is in progress or the firmware waiting for
            // a Setting upgrade is to be re-checked.
            if (!isUpgrading() && !settingUpgradeSendGetVerCmd) return;
            // The checksum part after '*' is dropped and fields split on commas, so
            // "$ICEPD,VERSION,x*hh" gives input[0] "$ICEPD" and input[1] "VERSION".
            String[] split = sentence.split("\\*");
            String[] input = split[0].split(",");
            switch (input[0]) {
                case "$VALLEDOR":
                    switch (input[1]) {
                        case "VERSION":
                            LogUtils.d("FirmwareUpgradePresenter >> VERSION VALLEDOR installState:" + installState + " sendGetVersionCmd:" + sendGetVerCmd + " << ");
                            getVersionAction("VALLEDOR");
                            break;
                        default:
                            break;
                    }
                    break;
                case "$ICEPD":
                    switch (input[1]) {
                        case "VERSION":
                            LogUtils.d("FirmwareUpgradePresenter >> VERSION ICEPD installState -> " + installState + " << ");
                            getVersionAction("ICEPD");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        // Reacts to device frames only while an upgrade runs, using the class byte at hex[2] and
        // the id byte at hex[3].
        @Override
        public void onHex(byte[] hex) {
            super.onHex(hex);
            if (!isUpgrading()) return;
            int index = 2;
            switch (hex[index]) {
                case CLASS_50:
                    switch (hex[index + 1]) {
                        case ID_00:
                            LogUtils.d("FirmwareUpgradeActivity >> 5000");
                            break;
                        // Packet ack: the acknowledged number sits in hex[10] and hex[11] in
                        // little-endian order.
                        case ID_01:
                            LogUtils.d("FirmwareUpgradeActivity >> 5001");
                            sendPositionFlag.position(0);
                            // Bytes 0x05 then 0x00 decode to packet 5.
                            sendPositionFlag.put(hex[index + 8]);
                            sendPositionFlag.put(hex[index + 9]);
                            short currentPkt = sendPositionFlag.getShort(0);
                            // Only an ack for the packet just sent advances the transfer, so
                            // repeated or stale acks send nothing.
                            if (currentPkt == sendPosition) {
                                writeUpdatePkg((short) (currentPkt + 1));
                            }
                            break;
                        // The device rejected the data: the timeout and resend are cancelled,
                        // failure is reported at once and the counter is reset before the queue
                        // moves on.
                        case ID_02:
                            LogUtils.e("FirmwareUpgradeActivity >> 5002");
                            HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
                            internalUpgradeCallback.onUpgradeFailed(upgradePosition);
                            if (sendDataFuture != null) {
                                sendDataFuture.cancel(true);
                            }
                            sendPosition = 1;
                            cancelUpgradeState();
                            break;
                        default:
                            break;
                    }
                    break;
                case CLASS_55:
                    switch (hex[index + 1]) {
                        case ID_00_:
                            LogUtils.d("FirmwareUpgradeActivity >> 5500");
                            break;
                        case ID_01_:
                            LogUtils.d("FirmwareUpgradeActivity >> 5501");
                            // Transfer accepted: installState becomes INSTALL_SUCCESS, which
                            // switches version replies and timeouts to the reboot path, and 55/08
                            // is sent back.
                            installState = INSTALL_SUCCESS;
                            writeData(CLASS_55, ID_08);
                            break;
                        // 55/02 and 55/03 both cancel the transfer timeout and go through
                        // upgradeFailed, which also stops the device.
                        case ID_02_:
                            LogUtils.e("FirmwareUpgradeActivity >> 5502");
                            HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
                            upgradeFailed();
                            break;
                        case ID_03:
                            LogUtils.e("FirmwareUpgradeActivity >> 5503");
                            HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
                            upgradeFailed();
                            break;
                        // The device's 55/04 is answered with a 55/08 frame.
                        case ID_04_:
                            LogUtils.d("FirmwareUpgradeActivity >> 5504");
                            writeData(CLASS_55, ID_08);
                            break;
                        // Device in boot mode: if the gate from the version reply is open, the
                        // boot timeout is replaced by the upgrade timeout and a 55/00 header with
                        // model, size and checksum of the chosen image is sent.
                        case ID_05_:
                            LogUtils.d("FirmwareUpgradeActivity >> 5505");
                            if (writeDataFlag) {
                                HandlerPostHelper.removeCallbacks(bootTimeOutRunnable);
                                HandlerPostHelper.postDelayed(upgradeTimeOutRunnable, timeOut);
                                // With no parsed config nothing is sent, and the armed upgrade
                                // timeout will later fail the attempt.
                                if (!mUnzipFirmwareFiles.isEmpty()) {
                                    try {
                                        if (currentFirmwareType == FIRMWARE_TYPE_EXTERNAL_CONTROLLER) {
                                            // Same opposite-partition choice as writeUpdatePkg and
                                            // getRomBinFileByte, so the header describes the image
                                            // that will be sent.
                                            if (PositionPlateVersion.PartitionType.APP1.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                                                writeData(CLASS_55, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP2.getType())).getModel(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP2.getType())).getSize(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP2.getType())).getChecksum());
                                            } else if (PositionPlateVersion.PartitionType.APP2.getType().equals(ParseDataBean.getInstance().getPositionPlateVersion().getPartition())) {
                                                writeData(CLASS_55, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP1.getType())).getModel(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP1.getType())).getSize(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get(PositionPlateVersion.PartitionType.APP1.getType())).getChecksum());
                                            } else {
                                                writeData(CLASS_55, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getModel(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getSize(),
                                                    Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getChecksum());
                                            }
                                        } else {
                                            writeData(CLASS_55, ID_00, Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getModel(),
                                                Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getSize(),
                                                Objects.requireNonNull(mUnzipFirmwareFiles.get("default")).getChecksum());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case ID_06:
                            LogUtils.d("FirmwareUpgradeActivity >> 5506");
                            // Each 5506 re-arms the upgrade timeout, replacing the pending one. Only
                            // the first one starts the transfer, and later packets are driven by
                            // the 5001 acks.
                            HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
                            HandlerPostHelper.postDelayed(upgradeTimeOutRunnable, timeOut);
                            if (sendPosition == 1) {
                                writeUpdatePkg((short) 1);
                            }
                            break;
                        // Stops the periodic resend of the last data frame without changing the
                        // packet counter.
                        case ID_07:
                            LogUtils.d("FirmwareUpgradeActivity >> 5507");
                            if (sendDataFuture != null) {
                                sendDataFuture.cancel(true);
                            }
                            break;
                        // After success, the port goes back to 460800 and version polling starts;
                        // before success this frame does nothing.
                        case ID_08:
                            LogUtils.d("FirmwareUpgradeActivity >> 5508");
                            if (installState == INSTALL_SUCCESS) {
                                switchBaudRate(BAUD_RATE_460800);
                                getVersionContinuously();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case CLASS_05:
                    switch (hex[index + 1]) {
                        case ID_00__:
                            LogUtils.e("FirmwareUpgradeActivity >> 0500");
                            break;
                        case ID_01__:
                            // Clears the pending upgrade timeout without arming a new one.
                            LogUtils.d("FirmwareUpgradeActivity >> 0501");
                            HandlerPostHelper.removeCallbacks(upgradeTimeOutRunnable);
                            break;
                        case ID_02__:
                            LogUtils.e("FirmwareUpgradeActivity >> 0502");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Exposes the callback that feeds this presenter with serial data; without it, replies and
     * frames never reach the upgrade flow.
     */
    public ParseDataManager.ParseDataCallback getParseDataCallback() {
        return parseDataCallback;
    }

    /**
     * Null is ignored, and adding the same listener again has no effect because the set keeps one
     * copy.
     */
    public void addUpgradeCallback(FirmwareUpgradeCallback upgradeCallback) {
        if (upgradeCallback == null) {
            return;
        }
        upgradeCallbacks.add(upgradeCallback);
    }

    /**
     * Null is ignored; removing a listener during dispatch takes effect from the next event, as
     * dispatch uses a copy.
     */
    public void removeUpgradeCallback(FirmwareUpgradeCallback upgradeCallback) {
        if (upgradeCallback == null) {
            return;
        }
        upgradeCallbacks.remove(upgradeCallback);
    }

    /**
     * Removes every listener; events still run but reach no one.
     */
    public void clearFirmwareUpgradeCallbacks() {
        upgradeCallbacks.clear();
    }

    /**
     * True from start until cancelUpgradeState ends a one-click run or setUpgrading changes it.
     */
    public boolean isUpgrading() {
        return isUpgrade;
    }

    /**
     * Overrides the running flag from outside; false makes onAscii and onHex ignore device data
     * except Setting re-checks.
     */
    public void setUpgrading(boolean isUpgrade) {
        this.isUpgrade = isUpgrade;
    }

    public int getInstallState() {
        return installState;
    }

    /**
     * Overrides the install state from outside, which changes how later version replies and
     * timeouts are handled.
     */
    public void setInstallState(int installState) {
        this.installState = installState;
    }

    /**
     * Arms the one-shot re-check so that the next VERSION reply compares waiting firmware and
     * queues one-click upgrades instead of driving an install.
     */
    public void setSettingUpgradeSendGetVerCmd(boolean settingUpgradeSendGetVerCmd) {
        this.settingUpgradeSendGetVerCmd = settingUpgradeSendGetVerCmd;
    }

    /**
     * Events of one upgrade, each tagged with the list position it belongs to;
     * internalUpgradeCallback calls them in registration order.
     */
    public interface FirmwareUpgradeCallback {
        void onChangeSerialPortFailed(int upgradePosition);
        void onCheckFirmwareZipStart(int upgradePosition);
        void onCheckFirmwareZipSuccess(int upgradePosition);
        void onCheckFirmwareZipFailed(int upgradePosition);
        void onBootTimeout(int upgradePosition);
        void onUpgradeStart(int upgradePosition);
        /**
         * progress is a truncated percentage from 0 to 100, computed from the packet number over
         * the packet count.
         */
        void onUpgradeProgress(int progress, int upgradePosition);
        void onUpgradeSuccess(int upgradePosition);
        void onUpgradeFailed(int upgradePosition);
        void onControllerNotConnected(int upgradePosition);
        void onDriveNotConnected(int upgradePosition);
    }

    /**
     * Empty implementations of every event, so a listener overrides only the ones it needs.
     */
    public static abstract class SimpleFirmwareUpgradeCallback implements FirmwareUpgradeCallback {
        @Override
        public void onChangeSerialPortFailed(int upgradePosition) {

        }

        @Override
        public void onCheckFirmwareZipStart(int upgradePosition) {

        }

        @Override
        public void onCheckFirmwareZipSuccess(int upgradePosition) {

        }

        @Override
        public void onCheckFirmwareZipFailed(int upgradePosition) {

        }

        @Override
        public void onBootTimeout(int upgradePosition) {

        }

        @Override
        public void onUpgradeStart(int upgradePosition) {

        }

        @Override
        public void onUpgradeProgress(int progress, int upgradePosition) {

        }

        @Override
        public void onUpgradeSuccess(int upgradePosition) {

        }

        @Override
        public void onUpgradeFailed(int upgradePosition) {

        }

        @Override
        public void onControllerNotConnected(int upgradePosition) {

        }

        @Override
        public void onDriveNotConnected(int upgradePosition) {

        }
    }

}
