/*
 * Rewrites outgoing OkHttp requests that carry a non-multipart body. The body bytes are encrypted
 * with the configured key and IV, Base64-encoded and URL-encoded, then sent as a single form field
 * named encrypt. Requests without a body, or with a multipart content type, go on unchanged. The
 * rebuilt body is attached only for POST, PUT, PATCH and DELETE.
 */
package com.valledor.networkface.interceptor;

import android.util.Base64;

import com.valledor.securityface.bean.AesKey;
import com.valledor.securityface.launcher.SecurityFace;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 请求数据加密拦截器
 */
@SuppressWarnings("ALL")
public class RequestEncryptInterceptor implements Interceptor {
    private static final Charset US_ASCII = Charset.forName("US-ASCII");
    private static final String MULTIPART = "multipart";
    private static final String REQUEST_METHOD_POST = "post";
    private static final String REQUEST_METHOD_PUT = "put";
    private static final String REQUEST_METHOD_PATCH = "patch";
    private static final String REQUEST_METHOD_DELETE = "delete";
    /**
     * Source of the key and IV; both strings are converted to US-ASCII bytes on each request.
     */
    private final AesKey aesKey;

    public RequestEncryptInterceptor(AesKey aesKey) {
        this.aesKey = aesKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked before the body test, so a null key fails every request, even one with no body.
        Objects.requireNonNull(aesKey, "You must initialize an AesKey in HttpConfigInfo!");
        RequestBody requestBody = request.body();
        if (requestBody == null) return chain.proceed(request);

        // Lower-cased and trimmed so the switch below matches the lower-case constants whatever
        // case the request used.
        String method = request.method().toLowerCase().trim();
        // 获取请求体
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            contentType.charset(charset);
            // Only the type part is compared, so "multipart/form-data" matches and such bodies are
            // forwarded as they are.
            if (contentType.type().toLowerCase().equals(MULTIPART)) {
                return chain.proceed(request);
            }
        }
        // 将请求体使用 AES256 CBC 加密
        byte[] encodeFormBody = SecurityFace.encryptByAES256CBC(buffer.readByteArray(), aesKey.getKey().getBytes(US_ASCII), aesKey.getIv().getBytes(US_ASCII));
        // 加密后的报文重新创建为请求体
        RequestBody body = RequestBody.create("encrypt=" + URLEncoder.encode(Base64.encodeToString(encodeFormBody, Base64.DEFAULT), convertCharset(charset)), MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"));
        // Methods other than these four keep their original request and body, so they are sent
        // without encryption.
        switch (method) {
            case REQUEST_METHOD_POST:
                request = request.newBuilder().post(body).build();
                break;
            case REQUEST_METHOD_PUT:
                request = request.newBuilder().put(body).build();
                break;
            case REQUEST_METHOD_PATCH:
                request = request.newBuilder().patch(body).build();
                break;
            case REQUEST_METHOD_DELETE:
                request = request.newBuilder().delete(body).build();
                break;
        }
        return chain.proceed(request);
    }

    /**
     * Returns the text between the first "[" and the final character of the charset's string form,
     * or the whole string if there is no "["; for example "x[UTF-8]" gives "UTF-8". The result
     * names the encoding for URLEncoder.
     */
    private String convertCharset(Charset charset) {
        String s = charset.toString();
        int i = s.indexOf("[");
        if (i == -1) {
            return s;
        }
        return s.substring(i + 1, s.length() - 1);
    }
}
