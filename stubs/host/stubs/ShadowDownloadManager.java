/*
 * Imitates the download service in-process: enqueue starts one daemon thread per request that
 * fetches over HTTP, rows live in a static map read by query and dropped by remove, and each
 * change is posted to the main looper as a content notification and, once done, a completion
 * broadcast.
 */
package stubs;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the system's download service behind DownloadManager: fetches each request's URI
 * over HTTP to its destination, keeps the rows' status and byte counts, tells content://downloads/
 * of each change and sends ACTION_DOWNLOAD_COMPLETE when a download ends or is removed unfinished.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadManager {

    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Row> rows = new ConcurrentHashMap<>();

    private static class Row {
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile int reason;
        volatile long bytes;
        volatile long total = -1;
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = ids.incrementAndGet();
        Row row = new Row();
        rows.put(id, row);
        Uri uri = ReflectionHelpers.getField(request, "mUri");
        Uri destination = ReflectionHelpers.getField(request, "mDestinationUri");
        List<Pair<String, String>> headers = ReflectionHelpers.getField(request, "mRequestHeaders");
        Thread thread = new Thread(() -> fetch(id, row, uri.toString(), new File(destination.getPath()), headers), "download-" + id);
        thread.setDaemon(true);
        thread.start();
        return id;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        long[] filter = ReflectionHelpers.getField(query, "mIds");
        // Only these five columns and the id filter are given here; Android's cursor also has
        // columns such as the local URI and honors a status filter, which this stub ignores.
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
        for (Map.Entry<Long, Row> entry : rows.entrySet()) {
            if (filter == null || Arrays.stream(filter).anyMatch(id -> id == entry.getKey())) {
                Row row = entry.getValue();
                cursor.addRow(new Object[]{entry.getKey(), row.status, row.reason, row.bytes, row.total});
            }
        }
        return cursor;
    }

    @Implementation
    protected int remove(long... ids) {
        int removed = 0;
        for (long id : ids) {
            // A finished download's file stays on disk here, whereas Android deletes it on remove.
            Row row = rows.remove(id);
            if (row != null) {
                removed++;
                boolean finished = row.status == DownloadManager.STATUS_SUCCESSFUL || row.status == DownloadManager.STATUS_FAILED;
                changed(id, !finished);
            }
        }
        return removed;
    }

    /**
     * The download itself: an answer other than 200 fails with the HTTP code as its reason, a
     * broken connection with ERROR_HTTP_DATA_ERROR, as Android reports them.
     */
    private static void fetch(long id, Row row, String uri, File file, List<Pair<String, String>> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            for (Pair<String, String> header : headers) {
                connection.addRequestProperty(header.first, header.second);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                finish(id, row, DownloadManager.STATUS_FAILED, code);
                return;
            }
            row.total = connection.getContentLengthLong();
            row.status = DownloadManager.STATUS_RUNNING;
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1 && rows.get(id) == row; ) {
                    out.write(buffer, 0, n);
                    row.bytes += n;
                    changed(id, false);
                }
            }
            if (rows.get(id) != row) {
                file.delete();
                return;
            }
            finish(id, row, DownloadManager.STATUS_SUCCESSFUL, 0);
        } catch (IOException e) {
            finish(id, row, DownloadManager.STATUS_FAILED, DownloadManager.ERROR_HTTP_DATA_ERROR);
        }
    }

    private static void finish(long id, Row row, int status, int reason) {
        row.reason = reason;
        row.status = status;
        changed(id, true);
    }

    /**
     * What the download provider does on the main thread: notifies the row's change, then sends the
     * completion broadcast if asked.
     */
    private static void changed(long id, boolean complete) {
        new Handler(Looper.getMainLooper()).post(() -> {
            RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.withAppendedPath(DOWNLOADS, String.valueOf(id)), null);
            if (complete) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            }
        });
    }
}
