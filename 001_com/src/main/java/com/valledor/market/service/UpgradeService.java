/*
 * Downloads an upgrade package on the IntentService worker thread and reports each stage through
 * notifications and as Message values posted to a LiveDataBus key. startActionFoo queues an intent
 * that carries the UpgradeInfo, and onHandleIntent accepts only that action before passing the
 * info to upgrade. The package is written under a name with the download suffix and renamed to its
 * final name only on success. The completion notification then opens UpgradeBridgeActivity with
 * the info as JSON, the file path and the package type. The notification for a failed download
 * restarts this service with the same info, so tapping it retries.
 */
package com.valledor.market.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;

import com.google.gson.Gson;
import com.valledor.base.bus.LiveDataBus;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.PackagePlatform;
import com.valledor.market.activity.UpgradeBridgeActivity;
import com.valledor.network.utils.DownloadManager;
import com.valledor.util.Consts;
import com.valledor.util.FileUtils;
import com.valledor.util.LiveDataKey;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class UpgradeService extends IntentService {

    /**
     * Values for the "type" extra sent to UpgradeBridgeActivity, chosen by whether the package id
     * is a firmware package.
     */
    public static final int UPGRADE_TYPE_APP = 1;
    public static final int UPGRADE_TYPE_FIRMWARE = 2;

    private static final String KEY_STATE = "KEY_STATE";
    private static final String KEY_UPGRADE_INFO = "KEY_UPGRADE_INFO";
    private static final String ACTION_FOO = "com.valledor.service.upgrade.action.FOO";
    /**
     * Suffix for a download still in progress; the file loses it when onSuccess renames it.
     */
    public static final String DOWNLOAD_LOGO = ".download";

    public UpgradeService() {
        super("UpgradeService");
    }

    /**
     * 提供返回信息
     *
     * @param intent  启动 Service 的 Intent
     * @param flags   附加数据，启动的方式
     * @param startId 标记本次 Service 启动的 Id，Stop Service 将会检查此 Id 再决定是否销毁
     * @return 表示当 Service 关闭后，系统为什么返回的模式
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only logs; the IntentService base queues the intent for onHandleIntent on its worker
        // thread.
        LogUtils.d("UpgradeService >> onStartCommand << ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d("UpgradeService >> onHandleIntent << ");
        if (intent != null) {
            final String action = intent.getAction();
            // A null intent or any other action is ignored.
            if (ACTION_FOO.equals(action)) {
                final UpgradeInfo upgradeInfo = intent.getParcelableExtra(KEY_UPGRADE_INFO);
                handleActionFoo(upgradeInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("UpgradeService >> onDestroy << ");
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * upgradeInfo.
     */
    private void handleActionFoo(final UpgradeInfo upgradeInfo) {
        upgrade(upgradeInfo);
    }

    private void upgrade(final UpgradeInfo upgradeInfo) {
        // Both the temporary name and the final name must resolve to a file directly inside the
        // download directory. For example, "app.apk" passes, while "../app.apk" or "sub/app.apk"
        // resolve to a different parent and stop the upgrade before anything is downloaded.
        if (!isDirectChildOfDownloadPath(upgradeInfo.getName() + DOWNLOAD_LOGO)
                || !isDirectChildOfDownloadPath(String.valueOf(upgradeInfo.getName()))) {
            LogUtils.d("UpgradeService >> Invalid upgrade file name. << ");
            return;
        }
        final DownloadManager downloadManager = DownloadManager.create(this);
        // Written under the temporary name so a partial file never sits at the final path.
        final File file =
                FileUtils.createFileUnderPath(Consts.DOWNLOAD_FILE_PATH, upgradeInfo.getName() + DOWNLOAD_LOGO); // 文件路径与名字
        downloadManager.download(upgradeInfo.getUrl(), file, -1,
                new DownloadManager.DownloadListener() {
            @Override
            public void onStart(int totalLength) {
                LogUtils.d("UpgradeService >> Start download. << ");
                final Message msgStart = Message.obtain();
                // The what codes on DOWNLOAD_MESSAGE are 1 for start, 2 for progress, 3 for
                // success and 4 for failure; the start message carries the force flag.
                msgStart.what = 1;
                msgStart.obj = upgradeInfo.isForce();
                LiveDataBus.get().with(LiveDataKey.DOWNLOAD_MESSAGE, Message.class).postValue(msgStart);
                downloadManager.createNotification(); // 设置通知栏
            }

            @Override
            public void onProgress(int progress, int totalLength) {
                final Message msgProgress = Message.obtain();
                msgProgress.what = 2;
                msgProgress.obj = progress;
                LiveDataBus.get().with(LiveDataKey.DOWNLOAD_MESSAGE, Message.class).postValue(msgProgress);
                // Progress 100 gets no progress notification, because onSuccess replaces it with
                // the completion notification.
                if (progress < 100) {
                    downloadManager.downloadProgressNotification(progress); // 进度通知栏
                }
            }

            @Override
            public void onSuccess(DownloadManager.ProgressResponseBody t, int totalLength) {
                LogUtils.d("UpgradeService >> Download success. << ");
                // Looks up the device's default notification sound to play as a completion cue.
                final Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getBaseContext(),
                        RingtoneManager.TYPE_NOTIFICATION);
                final MediaPlayer mediaPlayer = MediaPlayer.create(getBaseContext(), uri);
                // Any failure playing the notification sound is caught so the rename and success
                // reporting still run. The player is released when the sound ends or fails.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                    mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
                // The rename runs whatever happened to the sound, so the final path exists before
                // success is posted and before the notification offers it.
                FileUtils.renameFile(
                        Consts.DOWNLOAD_FILE_PATH + File.separator + upgradeInfo.getName() + DOWNLOAD_LOGO,
                        Consts.DOWNLOAD_FILE_PATH + File.separator + upgradeInfo.getName());
                final Message msgSuccess = Message.obtain();
                msgSuccess.what = 3;
                LiveDataBus.get().with(LiveDataKey.DOWNLOAD_MESSAGE, Message.class).postValue(msgSuccess);
                // PendingIntent
                Intent intent = new Intent(UpgradeService.this, UpgradeBridgeActivity.class);
                intent.setAction(ACTION_FOO);
                // Passes the info as JSON, while the retry intent in onFailure passes it as a
                // parcelable.
                intent.putExtra("upgradeInfo", new Gson().toJson(upgradeInfo));
                intent.putExtra("filePath", Consts.DOWNLOAD_FILE_PATH + File.separator + upgradeInfo.getName());
                // The type tells the activity whether the package id belongs to firmware or to an
                // app.
                intent.putExtra("type", PackagePlatform.isFirmware(upgradeInfo.getPackageId()) ? UPGRADE_TYPE_FIRMWARE : UPGRADE_TYPE_APP);
                PendingIntent contentIntent = PendingIntent.getActivity(
                        UpgradeService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                downloadManager.downloadCompletedNotification(contentIntent); // 完成通知栏
            }

            @Override
            public void onFailure(Throwable t, int errorNo) {
                LogUtils.d("UpgradeService >> Download failed. << ");
                final Message msgError = Message.obtain();
                msgError.what = 4;
                // The failure message carries the temporary file that the download was writing to.
                msgError.obj = file;
                LiveDataBus.get().with(LiveDataKey.DOWNLOAD_MESSAGE, Message.class).postValue(msgError);
                // PendingIntent
                Intent intent = new Intent(UpgradeService.this, UpgradeService.class);
                intent.setAction(ACTION_FOO);
                intent.putExtra(KEY_UPGRADE_INFO, upgradeInfo);
                intent.putExtra(KEY_STATE, 4);
                PendingIntent contentIntent = PendingIntent.getService(UpgradeService.this, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                downloadManager.downloadFailedNotification(contentIntent); // 失败通知栏
            }
        });
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so the check applies to the
     * real location; an IOException during resolution counts as a rejection.
     */
    private static boolean isDirectChildOfDownloadPath(String fileName) {
        try {
            final File base = new File(Consts.DOWNLOAD_FILE_PATH).getCanonicalFile();
            final File target = new File(base, fileName).getCanonicalFile();
            return base.equals(target.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, UpgradeInfo upgradeInfo) {
        // The IntentService runs queued intents one after another, so a second upgrade waits until
        // the current one has been handed to the downloader.
        Intent intent = new Intent(context, UpgradeService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(KEY_UPGRADE_INFO, upgradeInfo);
        context.startService(intent);
    }

}
