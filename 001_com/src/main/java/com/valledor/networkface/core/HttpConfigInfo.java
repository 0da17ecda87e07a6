/*
 * Holds the network settings that HttpRepositoryManager reads in init() and in its per-config
 * service lookup. Values are set only through the nested Builder, whose build() hands its fields
 * over one-to-one, while the public no-arg constructor always throws. Several getters fill in a
 * default on first call and keep it: the default base URL, log level NONE, a DefaultFormatPrinter,
 * an unbounded thread pool and a disk cache directory. The other getters return null when nothing
 * was set. Builder order matters in one place: with(Context) must come before cacheFile(), and
 * getCacheFile() also needs the context.
 */
package com.valledor.networkface.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valledor.networkface.base.BaseUrl;
import com.valledor.networkface.exception.BaseUrlNullException;
import com.valledor.networkface.exception.handler.CommonExceptionHandler;
import com.valledor.networkface.exception.handler.ExceptionHandlerFactory;
import com.valledor.networkface.imageloader.BaseImageLoaderStrategy;
import com.valledor.networkface.interceptor.GlobalHttpHandler;
import com.valledor.networkface.interceptor.HttpLogInterceptor;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.networkface.log.DefaultFormatPrinter;
import com.valledor.networkface.log.IFormatPrinter;
import com.valledor.securityface.bean.AesKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.internal.Util;

public class HttpConfigInfo {
    /**
     * Fallback base URL, parsed by getApiUrl() only when no base URL was stored.
     */
    private static final String DEFAULT_BASE_URL = "https://api.sample-service.example/";
    //上下文对象
    private Context mContext;
    //BaseUrl
    private HttpUrl mApiUrl;
    //全局 Http 处理器
    private GlobalHttpHandler mHandler;
    //拦截器
    private List<Interceptor> mInterceptors;
    //Retrofit的新配置接口
    private IHttpConfig.RetrofitConfiguration mRetrofitConfiguration;
    //Okhttp的新配置接口
    private IHttpConfig.OkhttpConfiguration mOkhttpConfiguration;
    //Gson的新配置接口
    private IHttpConfig.GsonConfiguration mGsonConfiguration;
    //RxCache的新配置接口
    private IHttpConfig.CacheConfiguration mCacheConfiguration;
    //Http日志的级别
    private HttpLogInterceptor.Level mPrintHttpLogLevel;
    //Http日志的重新修改输出格式的接口
    private IFormatPrinter mFormatPrinter;
    //线程池
    private ExecutorService mExecutorService;
    // 用于提供自定义 {@link Retrofit.create(Class<T>)} 的方法, 可以用于服务的后期管理
    private IHttpRepositoryManager.ObtainServiceDelegate mObtainServiceDelegate;
    // 配置公用的网络异常处理, 统一获取 Http 抛出的异常
    private CommonExceptionHandler mCommonExceptionHandler;
    // RxCache缓存文件文件
    private File mCacheFile;
    //图片加载器的配置接口
    private BaseImageLoaderStrategy mLoaderStrategy;
    //加密相关
    private final AesKey mAesKey;
    /**
     * Throws so that instances come only from builder().build(); the private constructor below is
     * the only working one.
     */
    public HttpConfigInfo() {
        throw new RuntimeException("NetworkFace::HttpConfigInfo cannot initialize!");
    }

    /**
     * Copies references, not contents: mInterceptors is the Builder's own list, so interceptors
     * added to the same Builder after build() also show up in this object.
     */
    private HttpConfigInfo(Builder builder) {
        this.mContext = builder.context;
        this.mApiUrl = builder.apiUrl;
        this.mHandler = builder.handler;
        this.mInterceptors = builder.interceptors;
        this.mRetrofitConfiguration = builder.retrofitConfiguration;
        this.mOkhttpConfiguration = builder.okhttpConfiguration;
        this.mGsonConfiguration = builder.gsonConfiguration;
        this.mCacheConfiguration = builder.cacheConfiguration;
        this.mPrintHttpLogLevel = builder.printHttpLogLevel;
        this.mFormatPrinter = builder.formatPrinter;
        this.mExecutorService = builder.executorService;
        this.mObtainServiceDelegate = builder.obtainServiceDelegate;
        this.mCommonExceptionHandler = builder.commonExceptionHandler;
        this.mCacheFile = builder.cacheFile;
        this.mLoaderStrategy=builder.loaderStrategy;
        this.mAesKey=builder.aesKey;
    }


    public static Builder builder() {
        return new Builder();
    }


    /**
     * Lazily replaces a null URL with the parsed default and stores it, so later calls return the
     * same instance.
     */
    public HttpUrl getApiUrl() {
        if (mApiUrl == null) {
            mApiUrl = HttpUrl.parse(DEFAULT_BASE_URL);
        }
        return mApiUrl;
    }


    public GlobalHttpHandler getGlobalHttpHandler() {
        return mHandler;
    }


    public List<Interceptor> getInterceptors() {
        return mInterceptors;
    }

    public IHttpConfig.RetrofitConfiguration getRetrofitConfiguration() {
        return mRetrofitConfiguration;
    }


    public IHttpConfig.OkhttpConfiguration getOkhttpConfiguration() {
        return mOkhttpConfiguration;
    }


    public IHttpConfig.GsonConfiguration getGsonConfiguration() {
        return mGsonConfiguration;
    }


    /**
     * Null means no level was chosen; it is pinned to NONE here, and HttpRepositoryManager passes
     * the result to HttpLogInterceptor.
     */
    public HttpLogInterceptor.Level getPrintHttpLogLevel() {
        if (mPrintHttpLogLevel == null) {
            mPrintHttpLogLevel = HttpLogInterceptor.Level.NONE;
        }
        return mPrintHttpLogLevel;
    }


    public IFormatPrinter getFormatPrinter() {
        if (mFormatPrinter == null) {
            mFormatPrinter = new DefaultFormatPrinter();
        }
        return mFormatPrinter;
    }


    /**
     * The default pool has no core threads, no thread limit and a SynchronousQueue, so each task
     * is handed straight to an idle thread or a newly started one, and idle threads end after 60
     * seconds. OkHttp's Util.threadFactory names them NetworkFace::Executor, and the false
     * argument makes them non-daemon.
     */
    public ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), Util.threadFactory("NetworkFace::Executor", false));
        }
        return mExecutorService;
    }


    public IHttpRepositoryManager.ObtainServiceDelegate getObtainServiceDelegate() {
        return mObtainServiceDelegate;
    }


    /**
     * Without a CommonExceptionHandler, a fresh factory is built from null on every call instead
     * of being cached like the other defaults.
     */
    public ExceptionHandlerFactory getNetworkExceptionHandler() {
        return mCommonExceptionHandler == null ? ExceptionHandlerFactory.createFactory(null) :
                mCommonExceptionHandler.getHandlerFactory();
    }

    
    public IHttpConfig.CacheConfiguration getCacheConfiguration() {
        return mCacheConfiguration;
    }


    /**
     * The context check runs first, so this throws even when an explicit cache file was given;
     * otherwise the directory from getDiskCacheFile is computed once and kept.
     */
    public File getCacheFile() {
        if (mContext == null) {
            throw new IllegalStateException("NetworkFace::You need to configure the context first!");
        }
        if (mCacheFile == null) {
            mCacheFile = getDiskCacheFile(mContext);
        }
        return mCacheFile;
    }


    public BaseImageLoaderStrategy getImageLoaderStrategy() {
        return mLoaderStrategy;
    }

    /**
     * Package-private so HttpRepositoryManager can pass it to buildRetrofit and the proxy handler;
     * it is null unless Builder.cipher() was called.
     */
    AesKey getAesKey(){
        return mAesKey;
    }

    /**
     * 获取磁盘缓存目录
     */
    private File getDiskCacheFile(Context context) {
        // The app-internal cache directory is chosen only when external storage is both not
        // mounted and removable; in every other case the external cache directory is used, which
        // Android can return as null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir();
        } else {
            return context.getExternalCacheDir();
        }
    }

    /**
     * <Pre>
     *     @Description: {@link HttpConfigInfo} 的建造者
     * </Pre>
     */
    public static final class Builder {
        private Context context;
        private HttpUrl apiUrl;
        private GlobalHttpHandler handler;
        /**
         * Stays null until the first addInterceptor call, so a Builder with no interceptors yields
         * a config whose getInterceptors() returns null.
         */
        private List<Interceptor> interceptors;
        private IHttpConfig.RetrofitConfiguration retrofitConfiguration;
        private IHttpConfig.OkhttpConfiguration okhttpConfiguration;
        private IHttpConfig.GsonConfiguration gsonConfiguration;
        private IHttpConfig.CacheConfiguration cacheConfiguration;
        private HttpLogInterceptor.Level printHttpLogLevel;
        private IFormatPrinter formatPrinter;
        private ExecutorService executorService;
        private IHttpRepositoryManager.ObtainServiceDelegate obtainServiceDelegate;
        private CommonExceptionHandler commonExceptionHandler;
        private File cacheFile;
        private BaseImageLoaderStrategy loaderStrategy;
        private AesKey aesKey;

        private Builder() {
        }

       

        
        /**
         * Must come before cacheFile(), which throws while this is unset.
         */
        public Builder with(Context val) {
            context = val;
            return this;
        }

        /**
         * url() is read once here; if it returns null, getApiUrl() later substitutes the default.
         */
        public Builder baseUrl(BaseUrl baseUrl) {
            if (baseUrl == null) {
                throw new BaseUrlNullException("NetworkFace::The base url is null!");
            }
            apiUrl = baseUrl.url();
            return this;
        }


        /**
         * Empty strings are rejected, and so is malformed input, for which HttpUrl.parse returns
         * null; a stored null would make getApiUrl() replace it with the default.
         */
        public Builder baseUrl(String baseUrl) {
            if (TextUtils.isEmpty(baseUrl)) {
                throw new BaseUrlNullException("NetworkFace::BaseUrl can not be empty!");
            }
            apiUrl = HttpUrl.parse(baseUrl);
            if (apiUrl == null) {
                throw new BaseUrlNullException("NetworkFace::BaseUrl is malformed: " + baseUrl);
            }
            return this;
        }


        public Builder baseUrl(HttpUrl baseUrl) {
            if (baseUrl == null) {
                throw new BaseUrlNullException("NetworkFace::BaseUrl can not be null!");
            }
            apiUrl = baseUrl;
            return this;
        }

        
        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.handler = handler;
            return this;
        }
        
        /**
         * Interceptors are kept in call order, and duplicates or null entries are not filtered.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        
        public Builder retrofitConfiguration(IHttpConfig.RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        
        public Builder okhttpConfiguration(IHttpConfig.OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        
        public Builder gsonConfiguration(IHttpConfig.GsonConfiguration gsonConfiguration) {
            this.gsonConfiguration = gsonConfiguration;
            return this;
        }


        
        public Builder cacheConfiguration(IHttpConfig.CacheConfiguration cacheConfiguration) {
            this.cacheConfiguration = cacheConfiguration;
            return this;
        }

        
        public Builder printHttpLogLevel(HttpLogInterceptor.Level printHttpLogLevel) {
            this.printHttpLogLevel = printHttpLogLevel;
            return this;
        }

        
        public Builder formatPrinter(IFormatPrinter formatPrinter) {
            this.formatPrinter = formatPrinter;
            return this;
        }

        
        /**
         * A null here makes getExecutorService() build the default pool.
         */
        public Builder executorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        
        /**
         * Only the context is checked; a null file is accepted and makes getCacheFile() fall back
         * to getDiskCacheFile.
         */
        public Builder cacheFile(File cacheFile) {
            if (context == null) {
                throw new IllegalStateException("NetworkFace::You need to configure the context first!");
            }
            this.cacheFile = cacheFile;
            return this;
        }

        
        public Builder obtainServiceDelegate(IHttpRepositoryManager.ObtainServiceDelegate obtainServiceDelegate) {
            this.obtainServiceDelegate = obtainServiceDelegate;
            return this;
        }

        
        public Builder networkExceptionHandler(CommonExceptionHandler commonExceptionHandler) {
            this.commonExceptionHandler = commonExceptionHandler;
            return this;
        }
        
        /**
         * Besides storing the strategy, this immediately installs it on the global NetworkFace
         * image loader, so it takes effect even if build() is never called.
         */
        public Builder imageLoaderStrategy(BaseImageLoaderStrategy loaderStrategy) {
            this.loaderStrategy = loaderStrategy;
            NetworkFace.imageLoader().setImageLoaderStrategy(loaderStrategy);
            return this;
        }

       

        /**
         * The key is later handed to buildRetrofit and to RetrofitServiceProxyHandler, which uses
         * it for methods annotated with Cipher.
         */
        public Builder cipher( AesKey aesKey) {
            this.aesKey=aesKey;
            return this;
        }

        /**
         * No validation happens here; missing values are filled in or rejected later by the
         * getters above.
         */
        public HttpConfigInfo build() {
            return new HttpConfigInfo(this);
        }
    }
}
