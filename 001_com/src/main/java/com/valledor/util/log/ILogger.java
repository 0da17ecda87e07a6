package com.valledor.util.log;

public interface ILogger {

    /**
     * Default tag used when a logger is created without one.
     */
    String DEFAULT_TAG = "VALLEDOR::";

    /**
     * Initial switch values; DefaultLogger copies them into its static flags, so logging is off
     * until showLog(true) is called.
     */
    boolean IS_SHOW_LOG = false;

    /**
     * Stack information is also appended only after it has been switched on.
     */
    boolean IS_SHOW_STACK_TRACE = false;

    /**
     * 开启或关闭日志输出,开发期间为开启,上线后为避免影响性能选择关闭
     *
     * @param isShowLog true = show log , false = don't show log
     */
    void showLog(boolean isShowLog);

    /**
     * 日志输出时,是否显示堆栈信息
     *
     * @param isShowStackTrace true == show stack trace , false == don't show stack trace
     */
    void showStackTrace(boolean isShowStackTrace);

    /**
     * 输出 DEBUG 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    void d(String tag, String msg);

    void d(String msg);

    /**
     * 输出 INFO 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    void i(String tag, String msg);

    void i(String msg);

    /**
     * 输出 WARN 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    void w(String tag, String msg);

    void w(String msg);

    /**
     * 输出 ERROR 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    void e(String tag, String msg);

    void e(String msg);

    /**
     * 输出 ERROR 类型日志
     *
     * @param tag       common tag
     * @param throwable stack trace data
     */
    void e(String tag, Throwable throwable);

    void e(Throwable throwable);

    /**
     * 获取默认的tag
     *
     * @return 默认的tag
     */
    String getDefaultTag();
}
