/*
 * Process-wide singleton that turns interface classes into Retrofit and RxCache services and
 * caches everything it builds. init() must run first: it reads an HttpConfigInfo and builds the
 * shared Gson, OkHttpClient and RxCache through HttpServiceProvider, and the obtain methods and
 * clearAllCache check that it has run. Retrofit instances are cached by URL plus service name, and
 * services by service name plus the Retrofit's hash, so one interface gets a separate service per
 * base URL or config. Unless the ObtainServiceDelegate supplies one, each service is a dynamic
 * proxy driven by RetrofitServiceProxyHandler.
 */
package com.valledor.networkface.core;

import android.app.Application;

import com.google.gson.Gson;
import com.valledor.networkface.base.BaseUrl;
import com.valledor.networkface.exception.InitException;
import com.valledor.networkface.interceptor.HttpLogInterceptor;
import com.valledor.securityface.bean.AesKey;

import io.rx_cache2.internal.RxCache;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * <Pre>
 *     @Description: 网络请求模块的核心类
 * </Pre>
 */
public class HttpRepositoryManager implements IHttpRepositoryManager {
    //全局 BaseUrl
    private HttpUrl baseUrl;
    // 缓存 {@link retrofit2.Retrofit} 的缓存
    private ConcurrentHashMap<String, Retrofit> mRetrofitHashMap;
    // 缓存 {@link retrofit2.Retrofit} 创建的 Service
    private ConcurrentHashMap<String, Object> mRetrofitServiceHashMap;
    // 缓存 {@link io.rx_cache2.internal.RxCache} 创建的 Service
    private ConcurrentHashMap<String, Object> mCacheServiceHashMap;
    // 外部提供给框架使用的 {@link retrofit2.Retrofit}, {@link OkHttpClient}, {@link RxCache} 等实例的配置信息
    private HttpConfigInfo mHttpConfigInfo;
    // 外部使用方提供的自定义 {@link retrofit2.Retrofit} Service 创建器
    private ObtainServiceDelegate mObtainServiceDelegate;
    // {@link OkHttpClient} 框架中的网络请求客户端
    private OkHttpClient mClient;
    // {@link io.rx_cache2.internal.RxCache } 框架缓存实例
    private RxCache mRxCache;
    // {@link com.google.gson.Gson} 框架中的 Json 转换器
    private Gson mGson;
    // 获取框架缓存的目录
    private File mTotalCacheFile;
    // Application 上下文
    private Application application;
    // 标识网络框架是否初始化
    private volatile boolean hasInit = false;

    /**
     * Volatile so the double-checked locking in getInstance() never publishes a partly constructed
     * manager.
     */
    private static volatile HttpRepositoryManager instance;

    public static HttpRepositoryManager getInstance() {
        if (instance == null) {
            synchronized (HttpRepositoryManager.class) {
                if (instance == null) {
                    instance = new HttpRepositoryManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化网络框架配置
     */
    @Override
    public void init(Application application, HttpConfigInfo httpConfigInfo) {
        // Each call starts fresh maps, so services cached under a previous config are dropped;
        // getCacheFile() throws if the config has no context.
        hasInit = true;
        mHttpConfigInfo = httpConfigInfo;
        this.application = application;
        this.baseUrl = httpConfigInfo.getApiUrl();
        mTotalCacheFile = httpConfigInfo.getCacheFile();
        mObtainServiceDelegate = httpConfigInfo.getObtainServiceDelegate();
        mRetrofitHashMap = new ConcurrentHashMap<>(16);
        mRetrofitServiceHashMap = new ConcurrentHashMap<>(16);
        mCacheServiceHashMap = new ConcurrentHashMap<>(16);
        // 创建 Retrofit 框架中必备的 client, gson 以及 cache
        HttpLogInterceptor httpLogInterceptor =
                new HttpLogInterceptor(httpConfigInfo.getPrintHttpLogLevel(), httpConfigInfo.getFormatPrinter());
        // Gson is built before the client and the cache because createRxCache needs it.
        mGson = HttpServiceProvider.getInstance().createGson(application, httpConfigInfo.getGsonConfiguration());
        mClient = HttpServiceProvider.getInstance()
                .buildClient(application, httpConfigInfo.getOkhttpConfiguration(),
                        new OkHttpClient.Builder(), httpLogInterceptor,
                        httpConfigInfo.getInterceptors(), httpConfigInfo.getGlobalHttpHandler(),
                        httpConfigInfo.getExecutorService());
        mRxCache = HttpServiceProvider.getInstance()
                .createRxCache(application, httpConfigInfo.getCacheConfiguration(), mTotalCacheFile, mGson);
    }
    /**
     * Private core of the lookups: the key joins the service's canonical name with the Retrofit's
     * hashCode, so the same interface under two Retrofit instances gets two services. A delegate
     * result is used as is and so bypasses the proxy handler and its Cipher handling; only a null
     * from the delegate, or no delegate at all, leads to the proxy.
     */
    private synchronized <T> T obtainRetrofitService(Class<T> service, Retrofit retrofit , AesKey aesKey) {
        T retrofitService = (T) mRetrofitServiceHashMap.get(service.getCanonicalName() + retrofit.hashCode());
        if (retrofitService == null) {
            if (mObtainServiceDelegate != null) {
                retrofitService = mObtainServiceDelegate.createRetrofitService(retrofit, service);
            }
            if (retrofitService == null) {
                retrofitService = (T) Proxy.newProxyInstance(
                        service.getClassLoader(),
                        new Class<?>[]{service},
                        new RetrofitServiceProxyHandler(retrofit, service, aesKey));
            }
            mRetrofitServiceHashMap.put(service.getCanonicalName() + retrofit.hashCode(), retrofitService);
        }
        return retrofitService;
    }

    @Override
    public synchronized <T> T obtainRetrofitService(Class<T> service, HttpUrl httpUrl) {
        checkInit();
        Retrofit retrofit = mRetrofitHashMap.get(httpUrl.url().toString() + service.getName());
        if (retrofit == null) {
            retrofit = HttpServiceProvider.getInstance()
                    .buildRetrofit(application, mHttpConfigInfo.getRetrofitConfiguration(), new Retrofit.Builder(), mClient, httpUrl, mGson,mHttpConfigInfo.getAesKey());
            mRetrofitHashMap.put(httpUrl.url().toString() + service.getName(), retrofit);
        }
        return obtainRetrofitService(service, retrofit,mHttpConfigInfo.getAesKey());
    }


    @Override
    public synchronized <T> T obtainRetrofitService(Class<T> service) {
        // Uses the base URL captured in init(), not a fresh read of the config.
        return obtainRetrofitService(service, baseUrl);
    }


    @Override
    public synchronized <T> T obtainRetrofitService(Class<T> service, BaseUrl baseUrl) {
        // url() is asked on every call, so an implementation that returns a new URL maps to a new
        // cached Retrofit.
        return obtainRetrofitService(service, baseUrl.url());
    }


    @Override
    public synchronized <T> T obtainRetrofitService(Class<T> service, HttpConfigInfo httpConfigInfo) {
        checkInit();
        // Keyed by this config object as well as the URL+service pair, so a Retrofit cached for
        // the URL alone, or for another config, is not returned in place of this config's client,
        // Gson and key.
        String retrofitKey = httpConfigInfo.getApiUrl().url().toString() + service.getName() + "@" + System.identityHashCode(httpConfigInfo);
        Retrofit retrofit = mRetrofitHashMap.get(retrofitKey);
        if (retrofit == null) {
            // Unlike the URL overload, a miss builds a client and Gson from this config alone, so
            // none of init()'s instances are shared.
            HttpLogInterceptor httpLogInterceptor = new HttpLogInterceptor(httpConfigInfo.getPrintHttpLogLevel(), httpConfigInfo.getFormatPrinter());
            Gson gson = HttpServiceProvider.getInstance().createGson(application, httpConfigInfo.getGsonConfiguration());
            OkHttpClient client = HttpServiceProvider.getInstance()
                    .buildClient(application, httpConfigInfo.getOkhttpConfiguration(),
                            new OkHttpClient.Builder(), httpLogInterceptor,
                            httpConfigInfo.getInterceptors(), httpConfigInfo.getGlobalHttpHandler(),
                            httpConfigInfo.getExecutorService());
            retrofit = HttpServiceProvider.getInstance()
                    .buildRetrofit(application, httpConfigInfo.getRetrofitConfiguration(), new Retrofit.Builder(), client, httpConfigInfo.getApiUrl(), gson,httpConfigInfo.getAesKey());
            mRetrofitHashMap.put(retrofitKey, retrofit);
        }
        // The service cache key uses this Retrofit's hash, so each config also gets its own
        // service object.
        return obtainRetrofitService(service, retrofit,httpConfigInfo.getAesKey());

    }


    /**
     * Keyed only by canonical name; every service comes from the single RxCache built in init().
     */
    @Override
    public synchronized <T> T obtainCacheService(Class<T> cacheClass) {
        checkInit();
        T cacheService = (T) mCacheServiceHashMap.get(cacheClass.getCanonicalName());
        if (cacheService == null) {
            cacheService = mRxCache.using(cacheClass);
            mCacheServiceHashMap.put(cacheClass.getCanonicalName(), cacheService);
        }
        return cacheService;
    }

    @Override
    public void clearAllCache() {
        checkInit();
        // Evicts whether or not a cache service has been obtained since init, since cached data
        // may be on disk from before.
        // Fire-and-forget; any error from the eviction goes to RxJava's default handling.
        mRxCache.evictAll().subscribe();
    }

    /**
     * Relies only on the volatile flag set at the start of init().
     */
    private void checkInit() {
        if (!hasInit) throw new InitException("NetWorkFace Core::Init::Invoke init(context) first!");
    }

    /**
     * Null until init() has run; getTotalCacheFile behaves the same way.
     */
    public OkHttpClient getClient() {
        return mClient;
    }

    public File getTotalCacheFile() {
        return mTotalCacheFile;
    }
}
