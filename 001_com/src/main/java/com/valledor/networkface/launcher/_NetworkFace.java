/*
 * Holds the library's process-wide state in static fields: the HttpRepositoryManager, the logger,
 * and the debug and init flags. init turns the caller's IHttpConfig into an HttpConfigInfo and
 * hands it to the repository manager and the HTTP error handler, then marks the library ready. The
 * service, WebSocket and cache calls check that flag and then delegate to the manager. The few
 * instance methods are reached only through getInstance, which performs the same check.
 */
package com.valledor.networkface.launcher;

import android.app.Application;
import android.content.Context;

import com.valledor.networkface.base.BaseUrl;
import com.valledor.networkface.core.HttpConfigInfo;
import com.valledor.networkface.core.HttpRepositoryManager;
import com.valledor.networkface.core.IHttpConfig;
import com.valledor.networkface.core.socket.WebSocketBuilder;
import com.valledor.networkface.core.socket.WebSocketFace;
import com.valledor.networkface.exception.BaseUrlNullException;
import com.valledor.networkface.exception.InitException;
import com.valledor.networkface.exception.handler.HttpErrorHandlerFunc;
import com.valledor.networkface.imageloader.ImageLoader;
import com.valledor.networkface.log.DefaultLogger;
import com.valledor.networkface.log.ILogger;

import java.io.File;
import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Internal -- NetworkFace
 */
final class _NetworkFace {
    /**
     * Created at class load; the tag constructor plants a Timber debug tree when none exists, so
     * logging has an output even before init.
     */
    static ILogger logger = new DefaultLogger("NetworkFace::");
    /**
     * Set only in init; the static methods that use it call checkInit first, so they cannot reach
     * it before init.
     */
    private static HttpRepositoryManager repositoryManager;
    /**
     * Only stored by openDebug and read by debuggable; nothing in this class acts on it.
     */
    private static volatile boolean debuggable = false;
    private static volatile boolean hasInit = false;
    private static volatile _NetworkFace instance = null;

    private _NetworkFace() {
    }

    protected static _NetworkFace getInstance() {
        checkInit();
        if (instance == null) {
            synchronized (_NetworkFace.class) {
                if (instance == null) {
                    instance = new _NetworkFace();
                }
            }
        }
        return instance;
    }

    static boolean init(Application context, IHttpConfig httpConfig) {
        // Set before the configuration is built, so the method returns true whenever it returns
        // normally. It does not guard against repeated calls; NetworkFace does that.
        hasInit = true;
        HttpConfigInfo httpConfigInfo = getHttpConfigInfo(context, httpConfig);
        repositoryManager = HttpRepositoryManager.getInstance();
        repositoryManager.init(context, httpConfigInfo);
        // The error handler gets its network exception handler from the same built configuration
        // the repository manager received.
        HttpErrorHandlerFunc.init(httpConfigInfo.getNetworkExceptionHandler());
        logger.i("NetworkFace::", "NetworkFace init success! ---- 1.1.3 ---- ");
        return hasInit;
    }
    /**
     * 打开调试模式
     */
    static synchronized void openDebug() {
        debuggable = true;
        logger.i("NetworkFace::", "NetworkFace openDebug");
    }

    /**
     * 打开日志
     */
    static synchronized void openLog() {
        logger.showLog(true);
        logger.i("NetworkFace::", "NetworkFace openLog");
    }

    /**
     * 是否debug模式
     */
    static boolean debuggable() {
        return debuggable;
    }

    /**
     * 设置日志
     */
    static void setLogger(ILogger log) {
        // Null is ignored, so the previous logger stays in place.
        if (log != null) {
            logger = log;
        }
    }

    /**
     * 打印堆栈信息
     */
    static synchronized void printStackTrace() {
        logger.showStackTrace(true);
        logger.i("NetworkFace::", "NetworkFace printStackTrace");
    }

    /**
     * Retrofit service clazz
     */
    static <T> T obtainRetrofitService(Class<T> clazz) {
        checkInit();
        return repositoryManager.obtainRetrofitService(clazz);
    }

    /**
     * Retrofit service clazz
     */
    static <T> T obtainRetrofitService(Class<T> clazz, HttpUrl httpUrl) {
        checkInit();
        return repositoryManager.obtainRetrofitService(clazz, httpUrl);
    }

    /**
     * Retrofit service clazz
     */
    static <T> T obtainRetrofitService(Class<T> clazz, BaseUrl baseUrl) {
        checkInit();
        return repositoryManager.obtainRetrofitService(clazz, baseUrl);
    }

    /**
     * Retrofit service clazz
     */
    static <T, B extends BaseUrl> T obtainRetrofitService(Class<T> tClass, Class<B> bClass) {
        checkInit();
        BaseUrl baseUrl = null;
        try {
            // Needs an accessible no-argument constructor on bClass. Access and instantiation
            // failures are printed and leave baseUrl null, which then raises BaseUrlNullException.
            baseUrl = bClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        if (baseUrl == null) {
            throw new BaseUrlNullException("NetworkFace::The class did not get base url!");
        }
        return repositoryManager.obtainRetrofitService(tClass, baseUrl);
    }

    /**
     * Retrofit service clazz
     */
    static <T> T obtainRetrofitService(Class<T> clazz, HttpConfigInfo httpConfigInfo) {
        checkInit();
        return repositoryManager.obtainRetrofitService(clazz, httpConfigInfo);
    }

    /**
     * Cache service clazz
     */
    static <T> T obtainCacheService(Class<T> clazz) {
        checkInit();
        return repositoryManager.obtainCacheService(clazz);
    }

    /**
     * WebSocket Builder
     */
    static WebSocketBuilder obtainWebSocket(String url) {
        checkInit();
        // WebSocket builders are given the repository manager's OkHttpClient rather than a new
        // client.
        return WebSocketFace.obtainWebSocketBuilder(repositoryManager.getClient(), url);
    }

    /**
     * WebSocket Builder
     */
    static WebSocketBuilder obtainWebSocket(Request request) {
        checkInit();
        return WebSocketFace.obtainWebSocketBuilder(repositoryManager.getClient(), request);
    }

    /**
     * Clear all cache data
     */
    static void clearAllCache() {
        checkInit();
        repositoryManager.clearAllCache();
    }

    /**
     * ImageLoader
     */
    static ImageLoader imageLoader() {
        checkInit();
        return _ImageLoader.getInstance();
    }

    /**
     * Get total cache file
     */
    File getTotalCacheFile() {
        return repositoryManager.getTotalCacheFile();
    }

    /**
     * Get original OkHttpClient
     */
    OkHttpClient getHttpClient() {
        return repositoryManager.getClient();
    }

    /**
     * Get executor service of the OkHttpClient dispatcher
     */
    ExecutorService getExecutorService() {
        // The executor behind the client's dispatcher, which runs asynchronous calls.
        return repositoryManager.getClient().dispatcher().executorService();
    }

    /**
     * Configure http
     */
    private static HttpConfigInfo getHttpConfigInfo(Context context, IHttpConfig httpConfig) {
        // The caller's IHttpConfig fills a fresh builder, which is built once; the result serves
        // the whole process.
        HttpConfigInfo.Builder builder = HttpConfigInfo.builder();
        httpConfig.applyHttpConfig(context, builder);
        return builder.build();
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
