package com.valledor.networkface.core;

import android.app.Application;

import com.valledor.networkface.base.BaseUrl;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;

/**
 * <Pre>
 *     Description: 网络请求仓库管理接口,
 *     在某些业务场景下, 需要缓存多个不同的 {@link BaseUrl} 的实例, 这将保证第一时间获取到对应的 {@link Retrofit} 实例, 不再需要第二次去初始化
 * </Pre>
 */
interface IHttpRepositoryManager {
    //初始化
    void init(Application application, HttpConfigInfo httpConfigInfo);
    //获取一个 {@link Retrofit} 所创建的 Service 根据需要动态切换 BaseUrl 的参数缺一不可
    // 如果遇到 {@link BaseUrl} 中途改变的情况, 以 {@link HttpUrl} 收尾的方法均满足需求
    <T> T obtainRetrofitService(Class<T> service, HttpUrl baseUrl);
    // <p>获取一个 {@link Retrofit} 所创建的 Service; 如果遇到 {@link BaseUrl} 中途改变的情况,
    // <p>请调用 {@link #obtainRetrofitService(Class<T>, HttpUrl)}
    <T> T obtainRetrofitService(Class<T> service);

    //获取一个 {@link Retrofit} 所创建的 Service, 该 Service 是唯一的, 并且符合对应的 {@link BaseUrl} 从而实现动态切换 BaseUrl 的功能
    //@param service {@link Retrofit} Service
    //@param parentBaseUrl {@link BaseUrl} 的实现类
    <T> T obtainRetrofitService(Class<T> service, BaseUrl parentBaseUrl);

    // {@link HttpConfigInfo} 为每一个 {@link Retrofit} 提供不同的配置, 包括 {@link OkHttpClient}, {@link Gson} 等实例
    <T> T obtainRetrofitService(Class<T> service, HttpConfigInfo httpConfigInfo);

    // 获取一个 {@link RxCache} 所创建的 Service
    <T> T obtainCacheService(Class<T> service);

    // 清除所有 {@link RxCache} 缓存
    void clearAllCache();


    /**
     * A null result from createRetrofitService makes the manager fall back to its own proxy
     * service.
     */
    interface ObtainServiceDelegate {

        <T> T createRetrofitService(Retrofit retrofit, Class<T> service);

    }
}
