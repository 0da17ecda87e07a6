package com.valledor.networkface.core;

import android.content.Context;

import com.google.gson.GsonBuilder;

import io.rx_cache2.internal.RxCache;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * applyHttpConfig receives the builder so the implementation can fill in every option before the
 * config is built.
 */
public interface IHttpConfig {
    /**
     * 配置 {@link HttpConfigInfo.Builder} 的细节
     */
    void applyHttpConfig(Context context, HttpConfigInfo.Builder builder);

    /**
     * 配置 {@link Retrofit} 的细节
     * 可以在该类中配置 {@link Retrofit.Builder#validateEagerly(boolean)} (默认为 false)
     *                  {@link Retrofit.Builder#addConverterFactory(Converter.Factory)}
     *
     */
    interface RetrofitConfiguration {
        /**
         * Runs on a Retrofit.Builder already given the client, URL and Gson, so settings made here
         * can override them.
         */
        void configRetrofit(Context context, Retrofit.Builder builder);
    }

    /**
     * 配置 {@link OkHttpClient} 的细节
     * 可以在该类中配置 { {@link OkHttpClient.Builder#connectionPool(ConnectionPool)},
     *                  {@link OkHttpClient.Builder#sslSocketFactory(SSLSocketFactory)},
     *                  {@link OkHttpClient.Builder#hostnameVerifier(HostnameVerifier)} }
     *
     */
    interface OkhttpConfiguration {
        void configOkhttp(Context context, OkHttpClient.Builder builder);
    }


    /**
     * 配置 {@link Gson} 的细节
     * 可以在该类中配置 { {@link GsonBuilder#serializeNulls()},
     *                  {@link GsonBuilder#disableInnerClassSerialization()},
     *                  {@link GsonBuilder#setPrettyPrinting()} }
     *
     */
    interface GsonConfiguration {
        void configGson(Context context, GsonBuilder builder);
    }


    /**
     * 配置 {@link RxCache} 的细节
     *
     */
    interface CacheConfiguration {
        /**
         * Must return the built RxCache itself rather than only change the builder.
         */
        RxCache configCache(Context context, RxCache.Builder cacheBuilder);
    }

}
