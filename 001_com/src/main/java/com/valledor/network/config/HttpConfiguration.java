/*
 * Fills the HttpConfigInfo builder given to applyHttpConfig with the network settings: base URL,
 * log level, a global handler fed by NetworkCommonRequest, Gson type adapters, a 60-second OkHttp
 * read timeout, the Glide image loader and an exception handler. The exception handler built by
 * configCommonExceptionHandler turns any Throwable from a request into a ResponseExceptionInfo
 * that carries an ERROR code and a message for the user. The instanceof chain there is ordered and
 * the first match wins, so a subclass must be tested before its parent. Most messages are read
 * from string resources through the Context that comes with the error.
 */
package com.valledor.network.config;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.valledor.base.BuildConfig;
import com.valledor.network.Api;
import com.valledor.network.R;
import com.valledor.network.glide.GlideImageLoaderStrategy;
import com.valledor.network.handler.GlobalHttpHandlerImpl;
import com.valledor.networkface.core.HttpConfigInfo;
import com.valledor.networkface.core.IHttpConfig;
import com.valledor.networkface.deserializer.DoubleAdapter;
import com.valledor.networkface.deserializer.FloatAdapter;
import com.valledor.networkface.deserializer.IntegerAdapter;
import com.valledor.networkface.deserializer.LongAdapter;
import com.valledor.networkface.deserializer.StringAdapter;
import com.valledor.networkface.exception.ERROR;
import com.valledor.networkface.exception.ResponseExceptionInfo;
import com.valledor.networkface.exception.handler.CommonExceptionHandler;
import com.valledor.networkface.exception.handler.DefaultExceptionHandler;
import com.valledor.networkface.exception.listener.ResponseExceptionListener;
import com.valledor.networkface.interceptor.HttpLogInterceptor;

import io.reactivex.exceptions.CompositeException;
import io.rx_cache2.internal.RxCache;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.OkHttpClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * @funaction config network
 */
public class HttpConfiguration implements IHttpConfig {

    /**
     * HTTP status codes used as case labels in handleResponseException; each one leads to the same
     * branch as any other code.
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    @Override
    public void applyHttpConfig(Context context, HttpConfigInfo.Builder builder) {
        // All requests go to Api.BASE_API. Only a debug build logs at full level, which includes
        // headers and bodies.
        builder.with(context)
                .baseUrl(Api.BASE_API)
                .printHttpLogLevel(BuildConfig.DEBUG ? HttpLogInterceptor.Level.ALL : HttpLogInterceptor.Level.NONE)
                .globalHttpHandler(new GlobalHttpHandlerImpl(context, new NetworkCommonRequest()))
                .gsonConfiguration(new GsonConfiguration() {
                    // Each number type gets an adapter for both its boxed and its primitive form,
                    // since Gson looks adapters up by exact type and Long.class does not cover
                    // long fields.
                    @Override
                    public void configGson(Context context, GsonBuilder builder) {
                        // serializeNulls writes null fields as JSON null instead of dropping them,
                        // and enableComplexMapKeySerialization writes maps with object keys as
                        // arrays of key and value pairs.
                        builder.registerTypeAdapter(Long.TYPE, new LongAdapter())
                                .registerTypeAdapter(Long.class, new LongAdapter())
                                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                                .registerTypeAdapter(Integer.TYPE, new IntegerAdapter())
                                .registerTypeAdapter(String.class, new StringAdapter())
                                .registerTypeAdapter(Double.class, new DoubleAdapter())
                                .registerTypeAdapter(Double.TYPE, new DoubleAdapter())
                                .registerTypeAdapter(Float.class, new FloatAdapter())
                                .registerTypeAdapter(Float.TYPE, new FloatAdapter())
                                .serializeNulls()
                                .enableComplexMapKeySerialization();
                    }
                })
                .retrofitConfiguration(new RetrofitConfiguration() {
                    @Override
                    public void configRetrofit(Context context, Retrofit.Builder builder) {
                    }
                })
                .okhttpConfiguration(new OkhttpConfiguration() {
                    @Override
                    public void configOkhttp(Context context, OkHttpClient.Builder okhttpBuilder) {
                        // Allows up to 60 seconds for each socket read of a response; the connect
                        // and write timeouts stay at OkHttp's defaults.
                        okhttpBuilder.readTimeout(60, TimeUnit.SECONDS);
                    }
                })
                .cacheConfiguration(new CacheConfiguration() {
                    @Override
                    public RxCache configCache(Context context, RxCache.Builder cacheBuilder) {
                        // Returns null instead of building an RxCache from cacheBuilder.
                        return null;
                    }
                })
                .imageLoaderStrategy(new GlideImageLoaderStrategy())
                .networkExceptionHandler(configCommonExceptionHandler(context));
    }

    /**
     * Builds the exception handler on top of CommonExceptionHandler, and the listener below picks
     * the code and the message for each failure. For example, a refused connection becomes
     * NETWORK_ERROR with the connection_failed text.
     */
    private CommonExceptionHandler configCommonExceptionHandler(Context context) {
        //使用内置的公共异常处理
        return CommonExceptionHandler.builder().with(context)
                .responseExceptionListener(new ResponseExceptionListener() {
                    @Override
                    public Throwable handleResponseException(Context context, Throwable t) {
                        // Every branch below assigns a new ResponseExceptionInfo, so the value
                        // returned is never null.
                        ResponseExceptionInfo responseExceptionInfo = null;
                        //处理http错误
                        if (t instanceof HttpException) {
                            HttpException httpException = (HttpException) t;
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.HTTP_ERROR);

                            // Every status falls through to default, so 401, 503 and an unlisted
                            // code such as 418 all get network_error. Only the HTTP_ERROR code
                            // sets them apart from other failures, and the status itself stays
                            // reachable only through the wrapped exception t.
                            switch (httpException.code()) {
                                case UNAUTHORIZED:
                                case FORBIDDEN:
                                case NOT_FOUND:
                                case REQUEST_TIMEOUT:
                                case GATEWAY_TIMEOUT:
                                case INTERNAL_SERVER_ERROR:
                                case BAD_GATEWAY:
                                case SERVICE_UNAVAILABLE:
                                default:
                                    responseExceptionInfo.message = context.getString(R.string.network_error);
                                    break;
                            }
                        }
                        //处理服务器返回的错误
                        else if (t instanceof DefaultExceptionHandler.ServerException) {
                            // An error reported by the server keeps the server's own code and
                            // message, with no resource lookup.
                            DefaultExceptionHandler.ServerException serverException = (DefaultExceptionHandler.ServerException) t;
                            responseExceptionInfo = new ResponseExceptionInfo(t, serverException.code);
                            responseExceptionInfo.message = serverException.message;
                        }
                        //处理json错误
                        else if (t instanceof JsonParseException
                                || t instanceof JSONException
                                || t instanceof ParseException
                                || t instanceof MalformedJsonException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.PARSE_ERROR);
                            responseExceptionInfo.message = context.getString(R.string.parse_error);
                        } else if (t instanceof ConnectException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.NETWORK_ERROR);
                            responseExceptionInfo.message = context.getString(R.string.connection_failed);
                        } else if (t instanceof javax.net.ssl.SSLException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.SSL_ERROR);
                            responseExceptionInfo.message = context.getString(R.string.certificate_validation_failed);
                        } else if (t instanceof ConnectTimeoutException || t instanceof SocketTimeoutException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.TIMEOUT_ERROR);
                            responseExceptionInfo.message = context.getString(R.string.connection_timeout);
                        } else if (t instanceof java.net.SocketException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.TIMEOUT_ERROR);
                            responseExceptionInfo.message = context.getString(R.string.socket_error);
                        } else if (t instanceof CompositeException) {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.MULTIPLE_ERROR);
                            responseExceptionInfo.message = t.getMessage();
                        } else {
                            responseExceptionInfo = new ResponseExceptionInfo(t, ERROR.UNKNOWN);
                            responseExceptionInfo.message = context.getString(R.string.unknown_error);
                        }

                        return responseExceptionInfo;
                    }
                })
                .build();
    }
}
