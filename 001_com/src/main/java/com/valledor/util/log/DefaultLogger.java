package com.valledor.util.log;

import android.text.TextUtils;

import timber.log.Timber;

/**
 * 可选择的日志接口
 * 使用timber来打印log
 */
public class DefaultLogger implements ILogger {
    private String defaultTag;//默认tag
    /**
     * These flags are static, so showLog and showStackTrace affect every DefaultLogger instance,
     * not just the one they are called on.
     */
    private static boolean isShowLog = IS_SHOW_LOG, isShowStackTrace = IS_SHOW_STACK_TRACE;

    public DefaultLogger() {
        this(DEFAULT_TAG);
    }

    public DefaultLogger(String defaultTag) {
        this.defaultTag = defaultTag;
        // One DebugTree is planted with Timber, by the first construction.
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
    }

    /**
     * 开启或关闭日志输出,开发期间为开启,上线后为避免影响性能选择关闭（默认关闭）
     *
     * @param isShowLog true = show log , false = don't show log
     */
    @Override
    public void showLog(boolean isShowLog) {
        DefaultLogger.isShowLog = isShowLog;
    }

    /**
     * 日志输出是否显示堆栈信息
     *
     * @param isShowStackTrace true = show stack trace , false = don't show stack trace
     */

    @Override
    public void showStackTrace(boolean isShowStackTrace) {
        DefaultLogger.isShowStackTrace = isShowStackTrace;
    }

    /**
     * 输出 DEBUG 类型日志
     *
     * @param tag common tag
     * @param msg message for log
     */
    @Override
    public void d(String tag, String msg) {
        if (isShowLog) {
            // An empty or null tag falls back to the default tag. The extra information is
            // appended directly after the message.
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).d("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void d(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).d("%s%s", msg, getExtInfo());
        }
    }

    /**
     * 输出 INFO 类型日志
     *
     * @param tag common tag
     * @param msg message for log
     */
    @Override
    public void i(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).i("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void i(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).i("%s%s", msg, getExtInfo());
        }
    }

    /**
     * 输出 WARN 类型日志
     *
     * @param tag common tag
     * @param msg message for log
     */
    @Override
    public void w(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).w("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void w(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).w("%s%s", msg, getExtInfo());
        }
    }

    /**
     * 输出 ERROR 类型日志
     *
     * @param tag common tag
     * @param msg message for log
     */
    @Override
    public void e(String tag, String msg) {
        if (isShowLog) {
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e("%s%s", msg, getExtInfo());
        }
    }

    @Override
    public void e(String msg) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).e("%s%s", msg, getExtInfo());
        }
    }

    /**
     * 输出 ERROR 类型日志
     *
     * @param tag       common tag
     * @param throwable throwable
     */
    @Override
    public void e(String tag, Throwable throwable) {
        if (isShowLog) {
            // Only the throwable and the optional stack information are logged; there is no
            // message text.
            Timber.tag(TextUtils.isEmpty(tag) ? getDefaultTag() : tag).e(throwable, "%s", getExtInfo());
        }
    }


    @Override
    public void e(Throwable throwable) {
        if (isShowLog) {
            Timber.tag(getDefaultTag()).e(throwable, "%s", getExtInfo());
        }
    }

    /**
     * Get the default tag
     *
     * @return default tag
     */
    @Override
    public String getDefaultTag() {
        return defaultTag;
    }

    /**
     * 获取额外的信息（添加堆栈信息）
     *
     * @return result
     */
    private static String getExtInfo() {
        if (isShowStackTrace) {
            // The frames above getExtInfo differ (Android adds VMStack's), so the caller is found
            // as the first frame after getExtInfo and the logging method, the DefaultLogger ones:
            // whoever called that logging method directly.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int i = 0;
            while (!DefaultLogger.class.getName().equals(stackTrace[i].getClassName())) i++;
            while (DefaultLogger.class.getName().equals(stackTrace[i].getClassName())) i++;
            StackTraceElement caller = stackTrace[i];
            return "[ThreadId=" + Thread.currentThread().getId() + " & ThreadName="
                    + Thread.currentThread().getName() + " & FileName=" + caller.getFileName()
                    + " & ClassName=" + caller.getClassName() + " & MethodName=" + caller.getMethodName()
                    + " & LineNumber=" + caller.getLineNumber() + " ] ";
        }
        // Stack trace display off: nothing is appended to the message.
        return "";
    }
}
