/*
 * Installs itself as the process-wide default uncaught exception handler. For each uncaught
 * throwable it writes the thread name and stack trace to a timestamped log file, then hands the
 * throwable to whichever handler was installed before. init must have run before any crash
 * arrives, since saveCrashInfo reads the context that init stores.
 */
package com.valledor.util;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理: 将崩溃信息写入外部存储 files/crash 目录下的文件, 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The previous handler is captured before it is replaced, so the normal crash handling
        // still runs after the file is written.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrashInfo(thread, throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable throwable) {
        // getExternalFilesDir returns null when external storage is unavailable; nothing is
        // written then, but the crash is still passed on.
        File dir = mContext.getExternalFilesDir("crash");
        if (dir == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        writer.append("thread: ").append(thread.getName()).append(System.lineSeparator());
        throwable.printStackTrace(new PrintWriter(writer));
        // The name has one-second resolution, and createFileUnderPath returns an existing file of
        // the same name, so two crashes within one second share one file.
        String name = "crash-" + DateTimeUtil.time2Date("yyyyMMdd-HHmmss") + ".log";
        File file = FileUtils.createFileUnderPath(dir.getAbsolutePath(), name);
        if (file != null) {
            IOUtils.coverWriteStr(file, writer.toString());
        }
    }

    /**
     * The holder class is only initialised on the first getInstance call, and class loading makes
     * that single creation thread-safe.
     */
    private static class SingletonHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
