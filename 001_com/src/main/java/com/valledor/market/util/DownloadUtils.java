/*
 * Downloads a URL to a file with one shared OkHttp client. download enqueues the call; the
 * callback either reports failure or streams the body to saveDir/fileName, then reports success.
 * While streaming it reports whole-percent progress when the length is known. The listener gets
 * progress calls first, then one of the two outcome calls, as traced below.
 */
package com.valledor.market.util;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：OkHttp异步下载到指定目录，回调在OkHttp的线程上
 */
public class DownloadUtils {
    /**
     * One client for every download, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * @param url      下载地址
     * @param saveDir  保存目录，不存在时创建
     * @param fileName 保存的文件名，已有同名文件时覆盖
     */
    public static void download(String url, String saveDir, String fileName, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (!response.isSuccessful()) {
                    // Closes the unread body before reporting. An error status is passed on as an
                    // IOException carrying the code, e.g. "HTTP 404".
                    response.close();
                    listener.onDownloadFailed(new IOException("HTTP " + response.code()));
                    return;
                }
                File dir = new File(saveDir);
                // The result of mkdirs is not checked. If the directory can't be made,
                // FileOutputStream throws and the catch reports the failure.
                dir.mkdirs();
                File file = new File(dir, fileName);
                // try-with-resources closes the file, the stream and the body in reverse order
                // before either outcome is reported.
                try (ResponseBody body = response.body();
                     InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    // -1 when the server sends no length; progress is then not reported.
                    long total = body.contentLength();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps whole percents: 4096 of 10000
                            // bytes gives 409600 / 10000 = 40.
                            int progress = (int) (sum * 100 / total);
                            // Reported once per percent, not once per buffer.
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                listener.onDownloading(progress);
                            }
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                    return;
                }
                // Reached only after the streams have closed, so the file is complete when the
                // listener gets it.
                listener.onDownloadSuccess(file);
            }
        });
    }

    /**
     * Callbacks for one download: onDownloading zero or more times, then onDownloadSuccess or
     * onDownloadFailed.
     */
    public interface DownloadListener {
        void onDownloadSuccess(File file);

        /**
         * @param progress 0~100
         */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
