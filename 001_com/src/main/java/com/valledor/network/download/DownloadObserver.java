/*
 * Watches the downloads provider for one download id: each change notification re-queries
 * DownloadManager for that id and turns the row into a DownloadEvent sent to the given handler. A
 * failed row carries DownloadManager's reason and is sent after a short delay; any other row
 * carries a progress fraction. DownloadCanceledReceiver reuses the same query through
 * queryDownloadCursor.
 */
package com.valledor.network.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

public class DownloadObserver extends ContentObserver {

    private final DownloadManager downloadManager;
    private final DownloadManager.Query query;
    private final Handler handler;
    private final long downloadId;

    public DownloadObserver(Handler handler, Context context, long downloadId) {
        super(handler);
        this.downloadId = downloadId;
        this.handler = handler;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The query is built once and filtered to this id, so every lookup returns at most this
        // download's row.
        this.query = new DownloadManager.Query().setFilterById(downloadId);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = downloadManager.query(query);
        if (cursor == null) {
            return;
        }

        // An empty cursor sends nothing here; that case is left to DownloadCanceledReceiver.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

            int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // Progress is a fraction from 0 to 1; for example, 512 of 2048 bytes gives 0.25. A
            // total of 0, or -1 while it is unknown, gives 0.
            float progress = total <= 0 ? 0.0f : (float) current * 1.0f / (float) total;

            if (status == DownloadManager.STATUS_FAILED) {
                int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                int reason = cursor.getInt(columnReason);

                handlerSendMessageDelayed(status, reason);
            } else {
                handlerSendMessage(status, progress);
            }
        }
        cursor.close();
    }

    private void handlerSendMessage(int status, Object obj) {
        DownloadEvent event = new DownloadEvent(downloadId, status, obj);
        Message msg = handler.obtainMessage(status, event);
        handler.sendMessage(msg);
    }

    /**
     * When change notifications for a failed row come close together, each one drops the queued
     * failure and posts it again, so only the last one within 50 ms reaches the handler.
     */
    private void handlerSendMessageDelayed(int status, Object obj) {
        //移除旧的失败消息
        handler.removeMessages(status);
        //发送新的失败消息
        DownloadEvent event = new DownloadEvent(downloadId, status, obj);
        Message msg = handler.obtainMessage(status, event);

        //延迟发送新的失败消息
        handler.sendMessageDelayed(msg, 50);
    }

    /**
     * Returns a new cursor for this id, which the caller must close.
     */
    public Cursor queryDownloadCursor() {
        return downloadManager.query(query);
    }
}
