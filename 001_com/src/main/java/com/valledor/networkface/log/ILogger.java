/*
 * Logging contract with debug, info, warning and error calls, each in an explicit-tag and a
 * default-tag form, plus switches for log output and stack details.
 */
package com.valledor.networkface.log;

public interface ILogger {

    /**
     * Interface fields are implicitly public static final constants; implementing classes can hide
     * them with their own fields.
     */
    String defaultTag = "NetworkFace::";

    boolean isShowLog = false;

    boolean isShowStackTrace = false;

    /**
     * 是否在logcat中显示日志
     */
    void showLog(boolean isShowLog);

    /**
     * 是否在logcat中显示堆栈信息
     */
    void showStackTrace(boolean isShowStackTrace);

    void d(String tag, String msg);

    void d(String msg);

    void i(String tag, String msg);

    void i(String msg);

    void w(String tag, String msg);

    void w(String msg);

    void e(String tag, String msg);

    void e(String msg);

    void e(String tag, Throwable throwable);

    void e(Throwable throwable);

    String getDefaultTag();
}
