package com.valledor.networkface.core;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valledor.networkface.interceptor.GlobalHttpHandler;
import com.valledor.networkface.interceptor.HttpLogInterceptor;
import com.valledor.securityface.bean.AesKey;

import io.rx_cache2.internal.RxCache;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <Pre>
 *     @Description: 创建 {@link Retrofit}, {@link OkHttpClient}, {@link RxCache} 和 {@link Gson},
 *     每个实例先用框架的默认配置, 再交给外部的配置接口修改
 * </Pre>
 */
final class HttpServiceProvider {

    /**
     * volatile lets other threads see a fully built instance under double-checked locking.
     */
    private static volatile HttpServiceProvider instance;

    private HttpServiceProvider() {
    }

    static HttpServiceProvider getInstance() {
        // This first check skips the lock once the instance exists.
        if (instance == null) {
            synchronized (HttpServiceProvider.class) {
                // Checked again under the lock, so two threads racing past the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new HttpServiceProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Retrofit with the client, base url, Gson converter and RxJava2 call adapter. The AES key is
     * not used here: @Cipher requests get it from RetrofitServiceProxyHandler.
     */
    Retrofit buildRetrofit(Application application, IHttpConfig.RetrofitConfiguration configuration,
                           Retrofit.Builder builder, OkHttpClient client, HttpUrl httpUrl, Gson gson, AesKey aesKey) {
        builder.baseUrl(httpUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
        // Runs after the defaults. Retrofit asks converters in the order they were added, and the
        // Gson converter takes any type, so a converter added here is not reached for bodies Gson
        // already handles.
        if (configuration != null) {
            configuration.configRetrofit(application, builder);
        }
        return builder.build();
    }

    /**
     * Interceptor order: the global handler's request rewrite, the configured interceptors, then
     * the log, so the log shows the request as sent. Timeouts keep OkHttp's defaults unless the
     * configuration changes them.
     */
    OkHttpClient buildClient(Application application, IHttpConfig.OkhttpConfiguration configuration,
                             OkHttpClient.Builder builder, HttpLogInterceptor httpLogInterceptor,
                             List<Interceptor> interceptors, GlobalHttpHandler handler,
                             ExecutorService executorService) {
        if (handler != null) {
            // Added first, so every later interceptor and the log see the rewritten request.
            builder.addInterceptor(chain -> chain.proceed(handler.onHttpRequestBefore(chain, chain.request())));
        }
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Added after the configured interceptors, so the log prints their changes too.
        builder.addInterceptor(httpLogInterceptor);
        builder.dispatcher(new Dispatcher(executorService));
        if (configuration != null) {
            // Runs last, so it can set timeouts or add interceptors that come after the log.
            configuration.configOkhttp(application, builder);
        }
        return builder.build();
    }

    /**
     * The configuration may return its own RxCache; when it returns null the cache persists in
     * the "RxCache" folder under cacheFile.
     */
    RxCache createRxCache(Application application, IHttpConfig.CacheConfiguration configuration,
                          File cacheFile, Gson gson) {
        RxCache.Builder builder = new RxCache.Builder();
        if (configuration != null) {
            // A non-null cache returned here is used as is, and the default folder is never
            // created.
            RxCache rxCache = configuration.configCache(application, builder);
            if (rxCache != null) {
                return rxCache;
            }
        }
        File cacheDirectory = new File(cacheFile, "RxCache");
        if (!cacheDirectory.exists()) {
            // The result is not checked.
            cacheDirectory.mkdirs();
        }
        return builder.persistence(cacheDirectory);
    }

    Gson createGson(Application application, IHttpConfig.GsonConfiguration configuration) {
        // Gson starts with no custom settings; only the configuration adds any.
        GsonBuilder builder = new GsonBuilder();
        if (configuration != null) {
            configuration.configGson(application, builder);
        }
        return builder.create();
    }
}
