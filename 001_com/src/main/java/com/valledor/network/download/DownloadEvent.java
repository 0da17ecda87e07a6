/*
 * Carries one download update from the observer and the receiver to FileDownloader's handler: the
 * id, a status that also serves as Message.what, and obj holding a Float progress, an Integer
 * failure reason or null.
 */
package com.valledor.network.download;

import android.app.DownloadManager;

class DownloadEvent {

    public static final int STATUS_NONE = -1;
    public static final int STATUS_START = 0;
    public static final int STATUS_RUNNING = DownloadManager.STATUS_RUNNING;

    public static final int STATUS_SUCCESSFUL = DownloadManager.STATUS_SUCCESSFUL;
    public static final int STATUS_FAILED = DownloadManager.STATUS_FAILED;
    public static final int STATUS_CANCELED = 17;


    public long downloadId;
    public int status;
    public Object obj;

    public DownloadEvent(long id, int status, Object obj) {
        this.downloadId = id;
        this.status = status;
        this.obj = obj;
    }
}
