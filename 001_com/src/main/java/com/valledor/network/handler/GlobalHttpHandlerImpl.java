/*
 * Rewrites each outgoing request. onHttpRequestBefore copies the request, sets every header from
 * the CommonRequest's header map and appends every entry of its query map to the URL. Both maps
 * are fetched again on each call, so changes to them apply to the next request.
 */
package com.valledor.network.handler;

import android.content.Context;

import com.valledor.networkface.base.CommonRequest;
import com.valledor.networkface.interceptor.GlobalHttpHandler;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Adds the common headers and query parameters of a {@link CommonRequest} to every request.
 */
public class GlobalHttpHandlerImpl implements GlobalHttpHandler {

    /**
     * Source of the shared header and query maps; it is asked for them on every request.
     */
    private final CommonRequest commonRequest;

    public GlobalHttpHandlerImpl(Context context, CommonRequest commonRequest) {
        this.commonRequest = commonRequest;
    }

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        Request.Builder builder = request.newBuilder();
        Map<String, String> headers = commonRequest.commonRequestHeaderMap();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any value of the same name, so a common header overrides one
                // the request already had.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // A null query map adds nothing.
        Map<String, String> queries = commonRequest.commonRequestQueryMap();
        if (queries != null) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            for (Map.Entry<String, String> query : queries.entrySet()) {
                // addQueryParameter appends, so a name already in the URL appears twice, e.g.
                // ?v=1&v=2.
                urlBuilder.addQueryParameter(query.getKey(), query.getValue());
            }
            builder.url(urlBuilder.build());
        }
        return builder.build();
    }
}
