/*
 * Callbacks for the life of one web socket: connect, text or binary messages, closing, closed and
 * failure, each given the socket it concerns.
 */
package com.valledor.networkface.core.socket;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Web socket events passed on by WebSocketManger.
 */
public interface WebSocketFaceListener {

    void onConnect(WebSocket webSocket, Response response);

    void onMessage(WebSocket webSocket, String text);

    void onMessage(WebSocket webSocket, ByteString bytes);

    void onClosing(WebSocket webSocket, int code, String reason);

    void onClosed(WebSocket webSocket, int code, String reason);

    void onFailure(WebSocket webSocket, Throwable t, Response response);
}
