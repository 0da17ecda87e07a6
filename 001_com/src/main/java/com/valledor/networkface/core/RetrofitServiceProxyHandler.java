/*
 * Dispatches each call on a service proxy to one of two real Retrofit services, both built lazily
 * from the same Retrofit. Methods marked with Cipher get the one whose OkHttp client has a
 * RequestEncryptInterceptor with the configured AesKey appended; all others get the plain one.
 * Observable and Single results are deferred, so choosing and creating the service happen at
 * subscription.
 */
package com.valledor.networkface.core;

import com.valledor.networkface.annotation.Cipher;
import com.valledor.networkface.interceptor.RequestEncryptInterceptor;
import com.valledor.securityface.bean.AesKey;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * <Pre>
 *     @Description: {@link InvocationHandler}的实现类用来代理所有联网的操作,
 *     可以代理 {@link Observable}, {@link Single},
 *     带有 {@link Cipher} 注解的方法使用加密的请求
 * </Pre>
 */
final class RetrofitServiceProxyHandler implements InvocationHandler {
    private final Retrofit mRetrofit;
    private final Class<?> mServiceClass;
    private final AesKey mAesKey;
    private Object mDefaultRetrofitService;
    private Object mCipherRetrofitService;

    public RetrofitServiceProxyHandler(Retrofit retrofit, Class<?> service, AesKey key) {
        this.mRetrofit = retrofit;
        this.mServiceClass = service;
        this.mAesKey = key;
    }


    /**
     * Any other return type runs the real method immediately on the calling thread.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getReturnType() == Observable.class) {
            return Observable.defer(() -> ((Observable<?>) method.invoke(getRetrofitService(method), args)));
        } else if (method.getReturnType() == Single.class) {
            return Single.defer(() -> ((Single<?>) method.invoke(getRetrofitService(method), args)));
        }
        return method.invoke(getRetrofitService(method), args);
    }


    /**
     * Synchronized so each of the two services is created at most once per handler. The cast needs
     * the Retrofit's call factory to be an OkHttpClient; newBuilder() keeps its settings and
     * connection pool while adding the encryption interceptor last.
     */
    private synchronized Object getRetrofitService(Method method) {
        if (method.isAnnotationPresent(Cipher.class)) {
            if (mCipherRetrofitService == null) {
                OkHttpClient oldClient = (OkHttpClient) mRetrofit.callFactory();

                OkHttpClient client=oldClient.newBuilder().addInterceptor(new RequestEncryptInterceptor(mAesKey)).build();
                Retrofit retrofit = mRetrofit.newBuilder().callFactory(client).build();
                mCipherRetrofitService = retrofit.create(mServiceClass);
            }
            return mCipherRetrofitService;
        } else {
            if (mDefaultRetrofitService == null) {
                OkHttpClient client = (OkHttpClient) mRetrofit.callFactory();
                // The default branch rebuilds a Retrofit around the unchanged client, so both
                // services share the same converters and base URL.
                Retrofit retrofit = mRetrofit.newBuilder().callFactory(client).build();
                mDefaultRetrofitService = retrofit.create(mServiceClass);
            }

            return mDefaultRetrofitService;
        }
    }
}
