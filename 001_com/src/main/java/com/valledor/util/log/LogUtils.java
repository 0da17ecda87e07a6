package com.valledor.util.log;

public class LogUtils {
    //是否已经初始化了
    private static volatile boolean hasInit = false;
    /**
     * Double-checked locking; volatile ensures other threads see a fully constructed instance.
     */
    private static volatile LogUtils instance = null;
    private static ILogger logger;

    public static LogUtils getInstance() {
        if (null == instance) {
            synchronized (LogUtils.class) {
                if (null == instance) {
                    instance = new LogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * LogUtils初始化，使用默认tag DEFAULT_TAG = "VALLEDOR::"
     * 除非LogUtils已经被初始化，再次调用此方法无效
     */
    public void init() {
        // hasInit is checked without a lock, so two threads initializing at the same time could
        // each create a logger; the last one assigned wins.
        if (!hasInit) {
            logger = new DefaultLogger();
            hasInit = true;
        }
    }

    /**
     * LogUtils初始化，除非LogUtils已经被初始化，再次调用此方法无效
     *
     * @param defaultTag ：set the default tag
     */
    public void init(String defaultTag) {
        // A tag passed after the first initialization is ignored, including an initialization
        // triggered by any earlier log call through checkInit().
        if (!hasInit) {
            logger = new DefaultLogger(defaultTag);
            hasInit = true;
        }
    }

    /**
     * 开启或关闭日志输出,开发期间为开启,上线后为避免影响性能选择关闭（默认关闭）
     *
     * @param isShowLog true = show log , false = don't show log
     */
    public static void openLog(boolean isShowLog) {
        checkInit();
        // Switching is applied to the static flags of DefaultLogger, so it also affects loggers
        // created later.
        logger.showLog(isShowLog);
    }

    /**
     * 日志输出是否显示堆栈信息
     *
     * @param isShowStackTrace true = show stack trace , false = don't show stack trace
     */
    public static void showStackTrace(boolean isShowStackTrace) {
        checkInit();
        logger.showStackTrace(isShowStackTrace);
    }

    /**
     * 输出 DEBUG 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    public static void d(String tag, String msg) {
        checkInit();
        logger.d(tag, msg);
    }

    public static void d(String msg) {
        checkInit();
        logger.d(msg);
    }

    /**
     * 输出 INFO 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    public static void i(String tag, String msg) {
        checkInit();
        logger.i(tag, msg);
    }

    public static void i(String msg) {
        checkInit();
        logger.i(msg);
    }

    /**
     * 输出 WARN 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    public static void w(String tag, String msg) {
        checkInit();
        logger.w(tag, msg);
    }

    public static void w(String msg) {
        checkInit();
        logger.w(msg);
    }

    /**
     * 输出 ERROR 类型日志
     *
     * @param tag ：common tag
     * @param msg :message for log
     */
    public static void e(String tag, String msg) {
        checkInit();
        logger.e(tag, msg);
    }

    public static void e(String msg) {
        checkInit();
        logger.e(msg);
    }

    /**
     * @param tag       ：common tag
     * @param throwable :stack trace data
     */
    public static void e(String tag, Throwable throwable) {
        checkInit();
        logger.e(tag, throwable);
    }

    public static void e(Throwable throwable) {
        checkInit();
        logger.e(throwable);
    }

    /**
     * 获取默认的tag
     *
     * @return 默认的tag
     */
    public static String getDefaultTag() {
        checkInit();
        return logger.getDefaultTag();
    }

    /**
     * 检测是否已经初始化了
     */
    private static void checkInit() {
        // Any static call made before init() silently creates a DefaultLogger with DEFAULT_TAG, so
        // a custom tag has to be set before the first log call.
        if (!hasInit) {
            LogUtils.getInstance().init();
        }
    }
}
