/*
 * Downloads a file through Retrofit into a given path while reporting percentage progress, and
 * separately drives a single ongoing notification for the download. download runs the request on
 * the IO scheduler, wraps the body in ProgressResponseBody, writes it to the file on the
 * computation scheduler and delivers the result on the main thread. Every listener call carries
 * the caller's position, so one listener can follow several downloads. The notification methods
 * share the manager and builder fields: createNotification must run first, the update methods do
 * nothing until it has, and destroyNotification cancels the notification and stops further
 * updates.
 */
package com.valledor.network.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.valledor.network.Api;
import com.valledor.network.R;
import com.valledor.network.service.IceService;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.networkface.observer.BaseObserver;
import com.valledor.util.IOUtils;
import com.valledor.util.log.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Each instance comes from create and keeps its own notification state. The notification id is
 * fixed, so notifications posted by two instances replace each other.
 */
public class DownloadManager {

    public static final int MAX_PROGRESS = 100;

    private static final int NOTIFICATION_ID_DOWNLOAD = 1;
    /**
     * Set by createNotification and cleared by destroyNotification; while it is null, every update
     * method returns early.
     */
    private NotificationManager mNotificationManager;
    private Context mContext;
    /**
     * Only one of the two builders gets filled, chosen by SDK level in createNotification. The
     * update methods repeat the same SDK test, so they always touch the builder that exists.
     */
    private Notification.Builder notificationBuilder;
    private NotificationCompat.Builder notificationCompatBuilder;

    private DownloadManager(Context context) {
        this.mContext = context;
    }

    public static DownloadManager create(Context context) {
        return new DownloadManager(context);
    }

    /**
     * Returns at once. onStart fires synchronously on the caller's thread before the request
     * starts, and the other callbacks come later from the Rx chain. A null listener is allowed and
     * only turns callbacks off.
     */
    public void download(String url, File saveFile, int position,DownloadListener listener) {

        LogUtils.d("DownloadManager >> Start download. url:" + url + " << ");

        if (listener != null) {
            listener.onStart(position);
        }

        // The service is built for the Api.TEST_API base, but download takes its address through
        // @Url, so an absolute url decides where the request goes.
        NetworkFace.obtainRetrofitService(IceService.class,Api.TEST_API)
                .download(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, ProgressResponseBody>() {
                    @Override
                    public ProgressResponseBody apply(ResponseBody responseBody) throws Exception {
                        return new ProgressResponseBody(responseBody, listener,position);
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<ProgressResponseBody>() {  //处理原始数据流
                    @Override
                    public void accept(ProgressResponseBody progressBody) throws IOException {
                        // Reading byteStream drains the counting source, so progress updates fire
                        // during this write. An IOException thrown here ends the stream with an
                        // error instead of a value.
                        IOUtils.writeFile(progressBody.byteStream(), saveFile);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ProgressResponseBody>() {
                    @Override
                    public void onSuccess(ProgressResponseBody responseBody) {
                        if (listener != null) {
                            listener.onSuccess(responseBody,position);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(e,position);
                        }
                    }
                });
    }

    /**
     * Creates the "Download" channel on Android O and later, or updates it if it exists, then
     * posts an indeterminate, ongoing notification. This method is synchronized with the other
     * notification methods so the manager and builder fields change together.
     */
    public synchronized void createNotification() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Android O and later need a channel before posting, so the framework builder is used with
        // it. Older versions use the compat builder, whose priority setting stands in for channel
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* Create or update. */
            NotificationChannel mChannel = new NotificationChannel("Download", "Download apk default channel", NotificationManager.IMPORTANCE_LOW);
            mChannel.enableLights(true);
            mChannel.enableVibration(false);
            mChannel.setLightColor(Color.RED);
            mChannel.shouldShowLights();
            mChannel.setBypassDnd(true);
            mChannel.setShowBadge(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder = new Notification.Builder(mContext, "Download")
                    .setSmallIcon(R.drawable.ic_download)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_download))
                    .setProgress(0, 0, true)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setShowWhen(true);

            notification = notificationBuilder.build();
        } else {
            notificationCompatBuilder = new NotificationCompat.Builder(mContext, "Download")
                    .setSmallIcon(R.drawable.ic_download)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_download))
                    .setProgress(0, 0, true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setShowWhen(true);
            notification = notificationCompatBuilder.build();
        }
        // Posting under the fixed id means each later update replaces this notification instead of
        // adding a new one.
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
    }

    /**
     * Clearing the manager turns later progress, completed and failed calls into no-ops until
     * createNotification runs again.
     */
    public synchronized void destroyNotification() {
        if (mNotificationManager == null) {
            return;
        }
        mNotificationManager.cancel(NOTIFICATION_ID_DOWNLOAD);
        mNotificationManager = null;
    }

    /**
     * progress is a percentage on the same 0 to MAX_PROGRESS scale that onProgress reports; for
     * example, 40 draws the bar at 40 of 100 and is formatted into the download_progress text.
     */
    public synchronized void downloadProgressNotification(int progress) {
        if (mNotificationManager == null) {
            return;
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(mContext.getString(R.string.downloading))
                    .setProgress(MAX_PROGRESS, progress, false)
                    .setContentText(mContext.getString(R.string.download_progress, progress));
            notification = notificationBuilder.build();
        } else {
            notificationCompatBuilder.setContentTitle(mContext.getString(R.string.downloading))
                    .setProgress(MAX_PROGRESS, progress, false)
                    .setContentText(mContext.getString(R.string.download_progress, progress));
            notification = notificationCompatBuilder.build();
        }
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
    }

    /**
     * Turns the ongoing notification into one the user can dismiss. A non-null pendingIntent runs
     * on tap; a null one leaves any content intent already on the shared builder in place.
     */
    public synchronized void downloadCompletedNotification(PendingIntent pendingIntent) {
        if (mNotificationManager == null) {
            return;
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(mContext.getString(R.string.download_completes))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText(mContext.getString(R.string.click_install));
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            }
            notification = notificationBuilder.build();

        } else {
            notificationCompatBuilder.setContentTitle(mContext.getString(R.string.download_completes))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText(mContext.getString(R.string.click_install));
            if (pendingIntent != null) {
                notificationCompatBuilder.setContentIntent(pendingIntent);
            }
            notification = notificationCompatBuilder.build();
        }
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
    }

    /**
     * Works like the completed case but with the failure texts. The builder still holds its last
     * progress values, so only the title, text, flags and optional intent change.
     */
    public synchronized void downloadFailedNotification(PendingIntent pendingIntent) {
        if (mNotificationManager == null) {
            return;
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(mContext.getString(R.string.download_failed))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText(mContext.getString(R.string.re_download));
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            }
            notification = notificationBuilder.build();
        } else {
            notificationCompatBuilder.setContentTitle(mContext.getString(R.string.download_failed))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentText(mContext.getString(R.string.re_download));
            if (pendingIntent != null) {
                notificationCompatBuilder.setContentIntent(pendingIntent);
            }
            notification = notificationCompatBuilder.build();
        }

        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD, notification);
    }

    /**
     * Callbacks for one download; position is the caller's value, handed back unchanged with every
     * event.
     */
    public interface DownloadListener {
        void onStart(int position);

        void onSuccess(ProgressResponseBody progressBody,int position);

        void onFailure(Throwable e,int position);

        void onProgress(int progress,int position);
    }

    /**
     * Response body that passes content type and length through from the wrapped body, counts
     * bytes as its source is read, and reports changes in percentage to the listener.
     */
    public static class ProgressResponseBody extends ResponseBody {

        private ResponseBody responseBody;

        private DownloadListener listener;

        private BufferedSource bufferedSource;

        /**
         * Starts at -1 so the first computed value, even 0, gets reported; after that, only
         * changes are sent.
         */
        private int lastProgress;

        private int position;

        ProgressResponseBody(ResponseBody responseBody, DownloadListener listener,int position) {
            this.responseBody = responseBody;
            this.listener = listener;
            this.position = position;
            this.lastProgress = -1;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is built once and cached, so repeated source() or byteStream()
            // calls share one running count instead of starting a new one.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total across every read of this body, kept in the anonymous source.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // Percentage of bytes read; for example 512 of 2048 bytes gives 512 * 100 /
                    // 2048 = 25. Multiplying before dividing keeps small fractions from rounding
                    // to zero. An unknown (-1) or empty (0) length reports 0.
                    long contentLength = responseBody.contentLength();
                    int progress = contentLength > 0 ? (int) (totalBytesRead * MAX_PROGRESS / contentLength) : 0;
                    // Skipping equal values means a known length gives at most one call per
                    // distinct percentage, and an unknown length gives a single call with 0. The
                    // final read, which returns -1, sends nothing new.
                    if (listener != null && lastProgress != progress) {
                        listener.onProgress(progress,position);
                        lastProgress = progress;
                    }
                    // Returns the inner result unchanged, including -1 at the end of the stream,
                    // so readers see the same data as without counting.
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Adapter with empty callbacks, so a caller overrides only the events it needs.
     */
    public static abstract class SimpleDownloaderListener implements DownloadListener {

        @Override
        public void onStart(int position) {
            //Default do nothing.
        }

        @Override
        public void onSuccess(ProgressResponseBody progressBody,int position) {
            //Default do nothing.
        }

        @Override
        public void onFailure(Throwable e,int position) {
            //Default do nothing.
        }

        @Override
        public void onProgress(int progress,int position) {
            //Default do nothing.
        }
    }
}
