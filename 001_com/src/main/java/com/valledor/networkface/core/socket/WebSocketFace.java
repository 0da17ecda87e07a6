/*
 * Creates WebSocketBuilders and caches the OkHttp Requests they use in a static map. A URL string
 * gets one shared Request with keep-alive, gzip and user-agent headers, keyed by that string; a
 * supplied Request is stored under its host.
 */
package com.valledor.networkface.core.socket;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class WebSocketFace {
    private static ConcurrentHashMap<String, Request> requestHashMap = new ConcurrentHashMap<>(16);

    public static synchronized WebSocketBuilder obtainWebSocketBuilder(OkHttpClient httpClient, String socketUrl) {
        return new WebSocketBuilder(httpClient, obtainRequest(socketUrl));
    }

    public static synchronized WebSocketBuilder obtainWebSocketBuilder(OkHttpClient httpClient, Request request) {
        if (!requestHashMap.containsValue(request)) {
            requestHashMap.put(request.url().host(), request);
        }
        return new WebSocketBuilder(httpClient, request);
    }

    private static synchronized Request obtainRequest(String socketUrl) {
        // Returning the same cached Request for a URL lets WebSocketManger.createManager find the
        // manager it keyed on that Request instead of making another one.
        Request request = requestHashMap.get(socketUrl);
        if (request == null) {
            request = new Request.Builder()
                    .url(socketUrl)
                    .header("Connection", "Keep-Alive")
                    .header("Accept-Encoding", "gzip")
                    .header("User-Agent", "okhttp/4.6.0")
                    .build();

            requestHashMap.put(socketUrl, request);
        }
        return request;
    }
}
