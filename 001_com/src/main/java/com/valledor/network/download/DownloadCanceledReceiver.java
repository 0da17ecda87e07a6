/*
 * Detects that a watched download has gone from DownloadManager. On each download-complete
 * broadcast it queries the DownloadObserver's id, and when that query returns a null cursor or no
 * row, it posts a STATUS_CANCELED DownloadEvent to the handler.
 */
package com.valledor.network.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

public class DownloadCanceledReceiver extends BroadcastReceiver {
    private final DownloadObserver downloadObserver;
    private final Handler cancelMessageHandler;
    private final long downloadId;

    public DownloadCanceledReceiver(long downloadId, DownloadObserver downloadObserver, Handler cancelMessageHandler) {
        this.downloadObserver = downloadObserver;
        this.cancelMessageHandler = cancelMessageHandler;
        this.downloadId = downloadId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast fires when any download completes, so another download finishing only
        // re-queries this id; while this id still has a row, nothing is sent.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            Cursor cursor = downloadObserver.queryDownloadCursor();
            boolean cancelled = cursor == null || !cursor.moveToNext();
            // The cursor is closed before posting, whichever way the check went.
            if (cursor != null) {
                cursor.close();
            }

            if (cancelled) {
                DownloadEvent event = new DownloadEvent(downloadId, DownloadEvent.STATUS_CANCELED, null);
                Message msg = cancelMessageHandler.obtainMessage(event.status, event);
                cancelMessageHandler.sendMessage(msg);
            }
        }
    }
}
