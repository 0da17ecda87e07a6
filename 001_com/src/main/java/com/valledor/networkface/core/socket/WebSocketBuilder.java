/*
 * Collects the client, request, listener, heartbeat and retry handler for a WebSocketManger, and
 * create hands them to the static factory that caches managers per Request. A builder starts
 * empty, comes from WebSocketFace with a client and request, or is copied from an existing manager
 * so that newBuilder can change only some settings.
 */
package com.valledor.networkface.core.socket;

import com.valledor.networkface.exception.handler.RetrySocketReconnect;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebSocketBuilder {
    private static final TimeUnit RETRY_TIME_UNIT = TimeUnit.MILLISECONDS;
    /**
     * Defaults that create passes to RetrySocketReconnect in constructor order when none is set: 3
     * retries, 5000 delay, 60000 maximum after-delay, all in milliseconds.
     */
    private static final int RETRY_DELAY_MILLIS = 5000;
    private static final int MAX_RETRY_AFTER_DELAY = 60000;
    private static final int MAX_RETRY = 3;

    private OkHttpClient httpClient;
    private Request request;
    private RetrySocketReconnect retrySocketReconnect;
    private SocketHearBeat socketHearBeat;
    private WebSocketFaceListener socketFaceListener;

    public WebSocketBuilder() {
    }

    WebSocketBuilder(OkHttpClient httpClient, Request request) {
        this.httpClient = httpClient;
        this.request = request;
    }

    /**
     * Takes the manager's own heartbeat and retry handler objects, not copies, so a rebuilt
     * manager keeps using the same instances.
     */
    WebSocketBuilder(WebSocketManger manger) {
        this.request = manger.getRequest();
        this.httpClient = manger.getHttpClient();
        this.socketFaceListener = manger.getWebSocketFacetListener();
        this.socketHearBeat = manger.getSocketHearBeat();
        this.retrySocketReconnect = manger.mRetrySocketReconnect;
    }

    public WebSocketBuilder httpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public WebSocketBuilder request(Request request) {
        this.request = request;
        return this;
    }

    public WebSocketBuilder retryWhenLost(RetrySocketReconnect retrySocketReconnect) {
        this.retrySocketReconnect = retrySocketReconnect;
        return this;
    }

    public WebSocketBuilder hearBeat(SocketHearBeat socketHearBeat) {
        this.socketHearBeat = socketHearBeat;
        return this;
    }

    public WebSocketBuilder bindListener(WebSocketFaceListener socketListener) {
        this.socketFaceListener = socketListener;
        return this;
    }

    /**
     * Throws IllegalStateException without a listener; a missing retry handler gets the default,
     * while a null heartbeat is passed through and turns beats off.
     */
    public WebSocketManger create() {
        if (this.socketFaceListener == null) {
            throw new IllegalStateException("The web socket listener is require!");
        }

        if (this.retrySocketReconnect == null) {
            retrySocketReconnect = new RetrySocketReconnect(MAX_RETRY, RETRY_DELAY_MILLIS, MAX_RETRY_AFTER_DELAY, RETRY_TIME_UNIT);
        }
        return WebSocketManger.createManager(request, httpClient, socketFaceListener, retrySocketReconnect, socketHearBeat);
    }
}
