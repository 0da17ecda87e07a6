package com.valledor.networkface.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 全局 Http 处理器: sees every request before it is sent.
 */
public interface GlobalHttpHandler {

    /**
     * Returns the request to send instead, e.g. with common headers added.
     */
    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);
}
