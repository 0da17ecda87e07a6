/*
 * Runs file downloads through the system DownloadManager from one app-wide instance and reports
 * their progress to DownloadListener callbacks. download enqueues a DownloadRequest and records
 * its id. setListener attaches a DownloadObserver and a DownloadCanceledReceiver for that id, and
 * both turn system changes into DownloadEvent messages for downloadHandler. The handler calls the
 * listener, and on success, failure or cancel it drops the id and unregisters that listener's
 * observer and receiver. If the destination file already exists, the download is skipped entirely.
 */
package com.valledor.network.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valledor.base.utils.HandlerPostHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDownloader {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out an instance that is
     * only partly built.
     */
    private static volatile FileDownloader instance;
    private final Context appContext;
    /**
     * Holds the ids of downloads enqueued by this class; entries are removed on success, failure
     * or cancel, and by the completion broadcast.
     */
    private final List<Long> downloads = new ArrayList<>();
    /**
     * Holds at most one entry per id, and each entry owns a registered observer and receiver that
     * only removeListener unregisters.
     */
    private final Map<Long, DownloadCallbacks> listeners = new HashMap<>();
    /**
     * Observed with descendants, so a change to any single download's row notifies every observer.
     */
    private static final Uri URI_DOWNLOADS = Uri.parse("content://downloads/");
    /**
     * Bound to the main looper, so the callbacks dispatched here run on the main thread. Messages
     * for an id that has no listener are dropped, for example an event still queued after
     * removeListener.
     */
    private final Handler downloadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof DownloadEvent)) {
                return;
            }

            final DownloadEvent event = (DownloadEvent) msg.obj;
            final long id = event.downloadId;
            final int status = event.status;
            DownloadCallbacks downloadCallbacks = listeners.get(id);
            if (downloadCallbacks == null) {
                return;
            }
            DownloadListener downloadListener = downloadCallbacks.listener;

            // PENDING and PAUSED rows, which DownloadObserver also forwards, match no case and are
            // ignored.
            switch (status) {
                case DownloadEvent.STATUS_START:
                    downloadListener.onStart();
                    break;

                case DownloadEvent.STATUS_RUNNING:
                    if (event.obj instanceof Float) {
                        downloadListener.onProgress((float) event.obj);
                    }
                    break;

                case DownloadEvent.STATUS_SUCCESSFUL:
                    downloadListener.onSuccess();
                    removeDownload(id);
                    break;

                case DownloadEvent.STATUS_FAILED:
                    // A failure whose reason is not an Integer skips onFailure but is still
                    // removed below.
                    if (event.obj instanceof Integer) {
                        downloadListener.onFailure((int) event.obj);
                    }
                    removeDownload(id);
                    break;

                case DownloadEvent.STATUS_CANCELED:
                    downloadListener.onCancel();
                    removeDownload(id);
                    break;
            }
        }
    };

    private FileDownloader(Context context) {
        appContext = context.getApplicationContext();
        // An ended download leaves the list even when no listener (or a removed one) watches it.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Boxing to Long makes this List.remove(Object), which removes the entry equal to
                // the id.
                downloads.remove(Long.valueOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * The unlocked test skips the monitor once the instance exists, and the locked test stops two
     * threads from each building one; context arguments after the first are ignored.
     */
    public static FileDownloader getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDownloader.class) {
                if (instance == null) {
                    instance = new FileDownloader(context);
                }
            }
        }
        return instance;
    }

    public Long download(final DownloadRequest request, final DownloadListener listener) {
        // When the destination already exists, nothing is enqueued and null is returned; a given
        // listener still receives onStart and then onSuccess, posted through HandlerPostHelper,
        // and is never registered.
        if (getDownloadFile(request).exists()) {
            if (listener != null) {
                HandlerPostHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart();
                        listener.onSuccess();
                    }
                });
            }
            return null;
        }
        DownloadManager downloadManager = getDownloadManager();
        long id = downloadManager.enqueue(getDownloadMgrRequest(request));

        if (listener != null) {
            setListener(id, listener);
        }
        // The id is recorded even without a listener, so isDownloading and cancelAll still see it.
        downloads.add(id);
        return id;
    }

    /**
     * Only removes the download from DownloadManager. The id leaves downloads when the
     * STATUS_CANCELED event or a completion broadcast is handled, and it leaves listeners only
     * through that event.
     */
    public void cancel(long downloadId) {
        getDownloadManager().remove(downloadId);
    }

    public void cancelAll() {
        for (Long downloadId : downloads) {
            cancel(downloadId);
        }
    }

    /**
     * Accepts null; returns true from download until a terminal event or a completion broadcast
     * removes the id.
     */
    public boolean isDownloading(Long downloadId) {
        return downloadId != null && downloads.contains(downloadId);
    }

    /**
     * Registers a content observer on the whole downloads URI and a completion receiver for this
     * id, releasing those of an earlier listener for it. Both are released only by removeListener.
     */
    public void setListener(long downloadId, DownloadListener listener) {
        if (listener == null) {
            return;
        }
        removeListener(downloadId);

        DownloadObserver observer = new DownloadObserver(downloadHandler, appContext, downloadId);
        appContext.getContentResolver().registerContentObserver(URI_DOWNLOADS, true, observer);
        DownloadCanceledReceiver canceledReceiver = new DownloadCanceledReceiver(downloadId, observer, downloadHandler);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(canceledReceiver, intentFilter);
        listeners.put(downloadId, new DownloadCallbacks(listener, observer, canceledReceiver));

        //发送开始事件
        sendDownloadEvent(new DownloadEvent(downloadId, DownloadEvent.STATUS_START, null));
    }

    /**
     * Does nothing for an id that has no listener, so repeated calls have no further effect.
     */
    public void removeListener(long downloadId) {
        DownloadCallbacks downloadCallbacks = listeners.remove(downloadId);
        if (downloadCallbacks == null) {
            return;
        }
        appContext.getContentResolver().unregisterContentObserver(downloadCallbacks.statusObserver);
        appContext.unregisterReceiver(downloadCallbacks.canceledReceiver);
    }

    /**
     * Compares by identity and removes only the first id found for this listener, and HashMap
     * order decides which id that is; a listener set on several ids stays on the others.
     */
    public void removeListener(DownloadListener listener) {
        Long downloadId = null;
        for (Map.Entry<Long, DownloadCallbacks> entry : listeners.entrySet()) {
            if (entry.getValue().listener == listener) {
                downloadId = entry.getKey();
                break;
            }
        }
        if (downloadId != null) {
            removeListener(downloadId.longValue());
        }
    }

    /**
     * Walks downloads, not listeners, so only ids still recorded there lose their listener;
     * removeListener changes only the map and leaves the list being iterated intact.
     */
    public void removeAllListeners() {
        for (Long downloadId : downloads) {
            removeListener(downloadId.longValue());
        }
    }

    private DownloadManager.Request getDownloadMgrRequest(DownloadRequest downloadRequest) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadRequest.url));

        Map<String, String> requestHeaders = downloadRequest.requestHeaders;
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                request.addRequestHeader(header.getKey(), header.getValue());
            }
        }

        //通知栏
        request.setTitle(downloadRequest.title);
        request.setMimeType(downloadRequest.mimeType);
        // Visibility comes from the two flags: both true gives VISIBLE_NOTIFY_COMPLETED, only
        // showNotification gives VISIBLE, only showCompleteNotification gives
        // VISIBLE_NOTIFY_ONLY_COMPLETION, and neither gives HIDDEN.
        int value = DownloadManager.Request.VISIBILITY_HIDDEN;
        if (downloadRequest.showNotification) {
            value = DownloadManager.Request.VISIBILITY_VISIBLE;
            if (downloadRequest.showCompleteNotification) {
                value = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED;
            }
        } else if (downloadRequest.showCompleteNotification) {
            value = DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION;
        }
        request.setNotificationVisibility(value);

        //下载到指定目录
        File destinationFile = getDownloadFile(downloadRequest);
        request.setDestinationUri(Uri.fromFile(destinationFile));
        request.setVisibleInDownloadsUi(downloadRequest.visibleInDownloadsUi);

        //下载网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        return request;
    }

    /**
     * Without a filepath, the name is the URL from its last '/', slash included. For a URL ending
     * in files/app.apk the child is "/app.apk", which File resolves to app.apk inside the public
     * Downloads directory. A URL with no '/' makes substring(-1) throw
     * StringIndexOutOfBoundsException.
     */
    private File getDownloadFile(DownloadRequest downloadRequest) {
        if (downloadRequest.filepath == null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String filename = downloadRequest.url.substring(downloadRequest.url.lastIndexOf('/'));
            return new File(dir, filename);
        } else {
            return new File(downloadRequest.filepath);
        }
    }

    private DownloadManager getDownloadManager() {
        return (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Drops the id first and then the listener entry with its observer and receiver, after which
     * the handler delivers no further events for this id.
     */
    private void removeDownload(long downloadId) {
        downloads.remove(Long.valueOf(downloadId));
        removeListener(downloadId);
    }

    private void sendDownloadEvent(DownloadEvent event) {
        Message msg = downloadHandler.obtainMessage(event.status, event);
        downloadHandler.sendMessage(msg);
    }

    /**
     * progress is DownloadObserver's fraction from 0 to 1, and reason is DownloadManager's
     * COLUMN_REASON value.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(float progress);

        void onSuccess();

        void onFailure(int reason);

        void onCancel();
    }

    public interface PositionedDownloadListener {
        void onStart(int position);

        void onProgress(int position, float progress);

        void onSuccess(int position);

        void onFailure(int position, int reason);

        void onCancel(int position);
    }

    public abstract static class SimplePositionedDownloadListener implements PositionedDownloadListener {
        @Override
        public void onStart(int position) {
        }

        @Override
        public void onProgress(int position, float progress) {
        }

        @Override
        public void onSuccess(int position) {
        }

        @Override
        public void onFailure(int position, int reason) {
        }

        @Override
        public void onCancel(int position) {
        }
    }

    /**
     * Keeps the listener together with the observer and receiver registered for it, so
     * removeListener can unregister exactly those.
     */
    private static class DownloadCallbacks {
        public final DownloadListener listener;
        public final DownloadObserver statusObserver;
        public final DownloadCanceledReceiver canceledReceiver;

        public DownloadCallbacks(DownloadListener listener, DownloadObserver statusObserver, DownloadCanceledReceiver canceledReceiver) {
            this.listener = listener;
            this.statusObserver = statusObserver;
            this.canceledReceiver = canceledReceiver;
        }
    }
}
