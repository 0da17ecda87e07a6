/*
 * Public static facade over the package-private _NetworkFace, which holds the repository manager,
 * logger and flags. init builds the shared configuration once, and every later call forwards to
 * _NetworkFace. The Retrofit, cache, WebSocket and cache-clearing calls throw InitException until
 * init has run. The instance methods reach the same manager through getInstance. The logging and
 * debug switches work without init.
 */
package com.valledor.networkface.launcher;

import android.app.Application;

import com.valledor.networkface.base.BaseUrl;
import com.valledor.networkface.core.HttpConfigInfo;
import com.valledor.networkface.core.IHttpConfig;
import com.valledor.networkface.core.socket.WebSocketBuilder;
import com.valledor.networkface.exception.InitException;
import com.valledor.networkface.imageloader.ImageLoader;
import com.valledor.networkface.log.ILogger;

import java.io.File;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class NetworkFace {

    /**
     * Mirrors the value _NetworkFace.init returned; while it is true, a second init call is
     * skipped.
     */
    private static volatile boolean hasInit = false;
    private static volatile NetworkFace instance = null;
    /**
     * Copy of _NetworkFace.logger, refreshed in init and setLogger so callers see the logger
     * actually in use.
     */
    public static ILogger logger;

    private NetworkFace() {
    }

    public static void init(Application context, IHttpConfig httpConfig) {
        if (!hasInit) {
            // Copied before _NetworkFace.init runs, so a logger set earlier through setLogger is
            // the one used during init.
            logger = _NetworkFace.logger;
            _NetworkFace.logger.i("NetworkFace::", "NetworkFace init start.");
            hasInit = _NetworkFace.init(context, httpConfig);
            _NetworkFace.logger.i("NetworkFace::", "NetworkFace init over.");
        }
    }

    /**
     * Singleton -- NetworkFace
     */
    public static NetworkFace getInstance() {
        // Throws before the singleton is created, so getInstance cannot hand out an instance
        // before init.
        checkInit();
        // Double-checked locking on the volatile field builds at most one instance, even with
        // concurrent callers.
        if (instance == null) {
            synchronized (NetworkFace.class) {
                if (instance == null) {
                    instance = new NetworkFace();
                }
            }
        }
        return instance;
    }

    /**
     * 打开调试模式
     */
    public static synchronized void openDebug() {
        _NetworkFace.openDebug();
    }

    /**
     * 打开日志
     */
    public static synchronized void openLog() {
        _NetworkFace.openLog();
    }

    /**
     * 是否debug模式
     */
    public static boolean debuggable() {
        return _NetworkFace.debuggable();
    }

    /**
     * 打印堆栈信息
     */
    public static synchronized void printStackTrace() {
        _NetworkFace.printStackTrace();
    }

    /**
     * 设置日志
     */
    public static void setLogger(ILogger logger) {
        _NetworkFace.setLogger(logger);
        // Re-read rather than assigned from the argument, because _NetworkFace ignores null; this
        // keeps both fields on the same logger.
        NetworkFace.logger = _NetworkFace.logger;
    }

    /**
     * Retrofit service clazz
     */
    public static <T> T obtainRetrofitService(Class<T> clazz) {
        checkInit();
        return _NetworkFace.obtainRetrofitService(clazz);
    }

    /**
     * Retrofit service clazz
     */
    public static <T> T obtainRetrofitService(Class<T> clazz, HttpUrl httpUrl) {
        checkInit();
        return _NetworkFace.obtainRetrofitService(clazz, httpUrl);
    }

    /**
     * Retrofit service clazz
     */
    public static <T> T obtainRetrofitService(Class<T> clazz, BaseUrl baseUrl) {
        checkInit();
        return _NetworkFace.obtainRetrofitService(clazz, baseUrl);
    }

    /**
     * Retrofit service clazz
     */
    public static <T, B extends BaseUrl> T obtainRetrofitService(Class<T> tClass, Class<B> bClass) {
        // bClass is instantiated reflectively by _NetworkFace, so it needs an accessible
        // no-argument constructor.
        checkInit();
        return _NetworkFace.obtainRetrofitService(tClass, bClass);
    }

    /**
     * Retrofit service clazz
     */
    public static <T> T obtainRetrofitService(Class<T> clazz, HttpConfigInfo httpConfigInfo) {
        checkInit();
        return _NetworkFace.obtainRetrofitService(clazz, httpConfigInfo);
    }

    /**
     * Cache service clazz
     */
    public static <T> T obtainCacheService(Class<T> clazz) {
        checkInit();
        return _NetworkFace.obtainCacheService(clazz);
    }

    /**
     * WebSocket Builder
     */
    public static WebSocketBuilder obtainWebSocket(String url) {
        checkInit();
        return _NetworkFace.obtainWebSocket(url);
    }

    /**
     * WebSocket Builder
     */
    public static WebSocketBuilder obtainWebSocket(Request request) {
        checkInit();
        return _NetworkFace.obtainWebSocket(request);
    }

    /**
     * Clear all cache data
     */
    public static void clearAllCache() {
        checkInit();
        _NetworkFace.clearAllCache();
    }

    /**
     * ImageLoader
     */
    public static ImageLoader imageLoader() {
        // There is no check here because _NetworkFace.imageLoader performs the init check itself.
        return _NetworkFace.imageLoader();
    }

    /**
     * Get total cache file
     */
    public File getTotalCacheFile() {
        // The instance methods skip checkInit because _NetworkFace.getInstance performs it.
        return _NetworkFace.getInstance().getTotalCacheFile();
    }

    /**
     * Get original OkHttpClient
     */
    public OkHttpClient getHttpClient() {
        return _NetworkFace.getInstance().getHttpClient();
    }

    /**
     * Get executor service of the OkHttpClient dispatcher
     */
    public ExecutorService getExecutorService() {
        return _NetworkFace.getInstance().getExecutorService();
    }

    /**
     * Check initialize
     */
    private static void checkInit() {
        if (!hasInit) {
            throw new InitException("NetworkFace::Init::Invoke(context) first!");
        }
    }
}
