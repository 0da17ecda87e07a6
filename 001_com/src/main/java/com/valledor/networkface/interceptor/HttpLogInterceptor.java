/*
 * Logs each call around chain.proceed. It prints the request, times the call, then prints the
 * response. Bodies that MediaTypeUtils deems parseable go to the JSON printer; everything else
 * goes to the file printer. With Level.NONE the request passes straight through. The response is
 * returned unchanged, so later readers still get its full body.
 */
package com.valledor.networkface.interceptor;

import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.networkface.log.IFormatPrinter;
import com.valledor.networkface.utils.MediaTypeUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Http 日志拦截器: prints each request and its response through the format printer. Text bodies
 * (json, xml, form, plain...) are printed; other bodies, such as downloads, are left unread.
 */
public class HttpLogInterceptor implements Interceptor {

    public enum Level {
        /**
         * 不打印日志
         */
        NONE,
        /**
         * 打印请求和响应
         */
        ALL
    }

    /**
     * Fixed at construction. Only NONE and ALL exist, and any level other than NONE logs.
     */
    private final Level printLevel;
    private final IFormatPrinter formatPrinter;

    public HttpLogInterceptor(Level printLevel, IFormatPrinter formatPrinter) {
        this.printLevel = printLevel;
        this.formatPrinter = formatPrinter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }

        RequestBody requestBody = request.body();
        if (requestBody != null && MediaTypeUtils.isParseable(requestBody.contentType())) {
            // writeTo copies the body into a buffer so it can be printed as text; the request
            // itself is still what gets sent.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            formatPrinter.printJsonRequest(request, buffer.readString(charsetOf(requestBody.contentType())));
        } else {
            // Also taken when the request has no body, e.g. a GET.
            formatPrinter.printFileRequest(request);
        }

        // Timing starts after the request is printed, so tookMs covers the later interceptors and
        // the network call only.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            NetworkFace.logger.e("NetworkFace::", "HttpLogInterceptor::Http Error: " + e);
            // Logged, then rethrown, so the caller still sees the failure and no response is
            // printed.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        String headers = response.headers().toString();
        // Taken from the response's request, which after a redirect is the final request rather
        // than the one first sent.
        String url = response.request().url().toString();
        ResponseBody responseBody = response.body();
        if (responseBody != null && MediaTypeUtils.isParseable(responseBody.contentType())) {
            // peekBody copies the body, so the caller still reads it whole.
            String bodyString = response.peekBody(Long.MAX_VALUE).string();
            formatPrinter.printJsonResponse(tookMs, response.isSuccessful(), response.code(), headers,
                    responseBody.contentType(), bodyString, request.url().encodedPathSegments(),
                    response.message(), url);
        } else {
            formatPrinter.printFileResponse(tookMs, response.isSuccessful(), response.code(), headers,
                    request.url().encodedPathSegments(), response.message(), url);
        }
        return response;
    }

    private static Charset charsetOf(MediaType contentType) {
        Charset charset = contentType == null ? null : contentType.charset();
        // Falls back to UTF-8 when there is no content type or it names no charset, e.g. plain
        // application/json.
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }
}
