/*
 * Wraps one OkHttp WebSocket per Request and tracks whether it is open. Managers and their OkHttp
 * listeners are cached per Request in static maps, so building again for the same Request
 * reconfigures the existing manager. connect opens a socket with the cached listener, whose onOpen
 * sets the connected flag, restarts the heartbeat and calls restore on the retry handler before
 * notifying the WebSocketFaceListener. onClosing stops heartbeats and cancels retries, onClosed
 * and onFailure clear the flag, and a failure of the held socket asks the retry handler to act.
 * send, disconnect and cancel act only while the flag is set and a socket is held.
 */
package com.valledor.networkface.core.socket;

import com.valledor.networkface.exception.handler.RetrySocketReconnect;
import com.valledor.networkface.launcher.NetworkFace;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Manage web socket:connect/disconnect/send/receive.
 */
public final class WebSocketManger implements IWebSocketManger {

    private static final String DEFAULT_CLOSE_TEXT = "WebSocketManger::Closed web socket";
    /**
     * 1000 is the WebSocket normal-closure status code; reconnect closes with it, and
     * DEFAULT_CLOSE_TEXT also stands in for a null reason in disconnect.
     */
    private static final int DEFAULT_CLOSE_CODE = 1000;
    /**
     * The okhttp3's request.
     */
    Request mRequest;
    /**
     * The okhttp3's client.
     */
    OkHttpClient mHttpClient;
    /**
     * The okhttp3's webSocket.
     */
    private WebSocket mWebSocket;
    /**
     * The okhttp3's webSocketListener.
     */
    private WebSocketListener mWebSocketListener;
    /**
     * The socket event listener.
     */
    WebSocketFaceListener mWebSocketFacetListener;
    /**
     * Hear beat enable, 心跳开关.
     */
    SocketHearBeat mSocketHearBeat;
    /**
     * Retry reconnect enable, 重连按钮.
     */
    RetrySocketReconnect mRetrySocketReconnect;
    /**
     * isConnect, indicate socket connection status.
     */
    private boolean isConnect = false;

    /**
     * Only reached through createManager, which creates socketListenerHashMap first; without that,
     * obtainSocketListener would read a null map.
     */
    private WebSocketManger(Request request, OkHttpClient httpClient, WebSocketFaceListener listener, RetrySocketReconnect reconnect, SocketHearBeat hearBeat) {
        this.mRequest = request;
        this.mHttpClient = httpClient;
        this.mWebSocketListener = obtainSocketListener(request);
        this.mWebSocketFacetListener = listener;
        this.mSocketHearBeat = hearBeat;
        this.mRetrySocketReconnect = reconnect;
    }

    /**
     * Both maps are keyed by Request and are created together, lazily, on the first createManager
     * call.
     */
    private static ConcurrentHashMap<Request, WebSocketManger> socketMangerHashMap;
    private static ConcurrentHashMap<Request, WebSocketListener> socketListenerHashMap;

    /**
     * The class-level lock makes the lazy map creation and the get-or-create step atomic, so two
     * threads building for one Request get the same manager.
     */
    static synchronized WebSocketManger createManager(Request request, OkHttpClient httpClient, WebSocketFaceListener listener, RetrySocketReconnect reconnect, SocketHearBeat hearBeat) {
        if (socketMangerHashMap == null) {
            socketMangerHashMap = new ConcurrentHashMap<>(16);
            socketListenerHashMap = new ConcurrentHashMap<>(16);
        }
        WebSocketManger manger = socketMangerHashMap.get(request);
        if (manger == null) {
            manger = new WebSocketManger(request, httpClient, listener, reconnect, hearBeat);
            socketMangerHashMap.put(request, manger);
        } else {
            // An existing manager is reconfigured in place; if it is open it reconnects so a fresh
            // socket uses the new client and request, otherwise nothing opens until connect is
            // called.
            manger.newBuild(request, httpClient, listener, reconnect, hearBeat);
            if (manger.isConnect()) {
                manger.reconnect();
            }
        }
        return manger;
    }

    public WebSocketBuilder newBuilder() {
        return new WebSocketBuilder(this);
    }

    /**
     * Every setting ends up replaced by the given one; the listener is looked up again by Request,
     * so the one cached for this manager is reused.
     */
    private void newBuild(Request request, OkHttpClient httpClient, WebSocketFaceListener listener, RetrySocketReconnect reconnect, SocketHearBeat hearBeat) {
        if (this.mRequest != request) {
            this.mRequest = request;
        }

        if (this.mHttpClient != httpClient) {
            this.mHttpClient = httpClient;
        }
        this.mWebSocketListener = obtainSocketListener(request);

        if (this.mWebSocketFacetListener != listener) {
            this.mWebSocketFacetListener = listener;

        }

        if (this.mSocketHearBeat != hearBeat) {
            this.mSocketHearBeat = hearBeat;
        }

        if (this.mRetrySocketReconnect != reconnect) {
            this.mRetrySocketReconnect = reconnect;
        }
    }

    @Override
    public boolean connect() {
        NetworkFace.logger.i("NetworkFace::", "WebSocketManger::connect()::Connect web socket");
        // The flag is set only in onOpen, so a socket that is still opening counts as not
        // connected; true here means the socket was requested, not that it has opened.
        if (!isConnect()) {
            mWebSocket = mHttpClient.newWebSocket(this.mRequest, mWebSocketListener);
            return true;
        }
        NetworkFace.logger.e("NetworkFace::", "WebSocketManger::connect()::The web socket is connected");
        return false;
    }

    @Override
    public boolean disconnect(int code, String reason) {
        NetworkFace.logger.i("NetworkFace::", "WebSocketManger::disconnect()::Closed web socket");
        if (isConnect()) {
            isConnect = false;
            // The flag and field are cleared first, so this socket's later callbacks find no held
            // socket: onClosing still stops heartbeats and retries, and onFailure does not retry
            // it. Returns OkHttp's result, which is false if the socket was already closing or
            // closed.
            boolean result = mWebSocket.close(code, reason == null ? DEFAULT_CLOSE_TEXT : reason);
            mWebSocket = null;
            return result;
        }
        NetworkFace.logger.e("NetworkFace::", "WebSocketManger::disconnect()::The web socket not connected");
        return false;
    }

    @Override
    public boolean reconnect() {
        if (isConnect()) {
            disconnect(DEFAULT_CLOSE_CODE, DEFAULT_CLOSE_TEXT);
        } else {
            NetworkFace.logger.d("NetworkFace::", "WebSocketManger::reconnect()::The web socket not connected");
        }
        // If the flag was still set with no socket held, clearing it keeps isConnect() false for
        // the new socket until its own onOpen.
        isConnect = false;
        NetworkFace.logger.i("NetworkFace::", "WebSocketManger::reconnect()::Reconnected web socket");
        // disconnect nulled the field, so connect opens a new socket; callbacks of the old socket
        // then count as replaced and leave the new socket's state alone.
        return connect();
    }

    /**
     * Aborts the socket without a close handshake. As in disconnect, the flag and the reference
     * are cleared right away, so the onFailure that the abort causes is not taken for a lost
     * connection to retry.
     */
    @Override
    public void cancel() {
        if (isConnect()) {
            NetworkFace.logger.i("NetworkFace::", "WebSocketManger::cancel()::Canceled web socket");
            isConnect = false;
            // Copying into a local lets the field be cleared before cancel runs, so the onFailure
            // it triggers finds webSocket != mWebSocket.
            WebSocket webSocket = mWebSocket;
            mWebSocket = null;
            webSocket.cancel();
        } else {
            NetworkFace.logger.e("NetworkFace::", "WebSocketManger::cancel()::The web socket not connected");
        }
    }

    @Override
    public boolean send(String text) {
        if (isConnect()) {
            NetworkFace.logger.i("NetworkFace::", "WebSocketManger::send(String)::Send web socket message--text:" + text);
            // OkHttp returns false when it will not queue the message, such as on a closing or
            // closed socket; the heartbeat treats false as a failed beat.
            return mWebSocket.send(text);
        }
        NetworkFace.logger.e("NetworkFace::", "WebSocketManger::send(String)::The web socket not connected--text:" + text);
        return false;
    }


    @Override
    public boolean send(ByteString byteString) {
        if (isConnect()) {
            NetworkFace.logger.i("NetworkFace::", "WebSocketManger::send(ByteString)::Send web socket message--binary:" + byteString);
            return mWebSocket.send(byteString);
        }
        NetworkFace.logger.e("NetworkFace::", "WebSocketManger::send(ByteString)::The web socket not connected--binary:" + byteString);
        return false;
    }

    @Override
    public boolean isConnect() {
        // Both checks are needed: the flag follows onOpen and the close callbacks, while
        // disconnect and cancel clear the field.
        return isConnect && mWebSocket != null;
    }

    private WebSocketListener obtainSocketListener(Request request) {
        // One listener per Request, reused across rebuilds of the same manager; its callbacks act
        // on the manager that first created it through WebSocketManger.this.
        WebSocketListener socketListener = socketListenerHashMap.get(request);
        if (socketListener == null) {
            socketListener = new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    super.onOpen(webSocket, response);
                    // The flag is set before the heartbeat starts and before onConnect runs, so
                    // both the listener and the first beat see isConnect() true.
                    isConnect = true;
                    NetworkFace.logger.i("NetworkFace::", "WebSocketManger::WebSocketListener::onOpen::webSocket:" + webSocket + ",Response:" + response.toString());

                    if (mSocketHearBeat != null) {
                        // Removing any pending beat first keeps a single loop when a socket
                        // reopens without a close callback having stopped the previous one.
                        mSocketHearBeat.removeHearBeatRunnable();
                        mSocketHearBeat.addHearBeatRunnable(WebSocketManger.this, mRetrySocketReconnect);
                    }

                    if (mRetrySocketReconnect != null) {
                        mRetrySocketReconnect.restore();
                    }
                    mWebSocketFacetListener.onConnect(webSocket, response);
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    super.onMessage(webSocket, text);
                    NetworkFace.logger.i("NetworkFace::", "WebSocketManger::WebSocketListener::onMessage(String)::webSocket:" + webSocket + ",Message:" + text);
                    mWebSocketFacetListener.onMessage(webSocket, text);
                }

                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    super.onMessage(webSocket, bytes);
                    NetworkFace.logger.i("NetworkFace::", "WebSocketManger::WebSocketListener::onMessage(ByteString)::webSocket:" + webSocket + ",Message:" + bytes);
                    mWebSocketFacetListener.onMessage(webSocket, bytes);
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    super.onClosing(webSocket, code, reason);
                    NetworkFace.logger.i("NetworkFace::", "WebSocketManger::WebSocketListener::onClosing::webSocket:" + webSocket + ",code:" + code + ",reason:" + reason);

                    // Heartbeats and pending retries stop when the peer starts closing, unless a
                    // reconnect has already replaced this socket with a new one.
                    if (!isReplaced(webSocket)) {
                        if (mSocketHearBeat != null) {
                            mSocketHearBeat.removeHearBeatRunnable();
                        }
                        if (mRetrySocketReconnect != null) {
                            mRetrySocketReconnect.cancel();
                        }
                    }
                    // The WebSocketFaceListener is told about replaced sockets too; it receives
                    // the socket argument to tell them apart.
                    mWebSocketFacetListener.onClosing(webSocket, code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    super.onClosed(webSocket, code, reason);
                    // Only the flag is cleared here, and not for a socket a reconnect has replaced;
                    // mWebSocket keeps the closed instance until the next connect.
                    if (!isReplaced(webSocket)) {
                        isConnect = false;
                    }
                    NetworkFace.logger.i("NetworkFace::", "WebSocketManger::WebSocketListener::onClosed::webSocket:" + webSocket + ",code:" + code + ",reason:" + reason);
                    mWebSocketFacetListener.onClosed(webSocket, code, reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    // Computed once before the flag changes; e.g. during a reconnect, a failing
                    // old socket finds mWebSocket holding the new one, so it counts as replaced
                    // and neither the flag nor the heartbeat is touched.
                    boolean isReplaced = isReplaced(webSocket);
                    if (!isReplaced) {
                        isConnect = false;
                    }
                    NetworkFace.logger.e("NetworkFace::", "WebSocketManger::WebSocketListener::onFailure::webSocket:" + webSocket + ",Throwable:" + t);
                    NetworkFace.logger.e("NetworkFace::", t);
                    mWebSocketFacetListener.onFailure(webSocket, t, response);

                    // Heartbeats stop before the retry handler is asked to reconnect, so a failed
                    // socket is not written to. Only the current socket is retried: one that was
                    // cancelled or disconnected (the reference cleared) or replaced is not.
                    if (!isReplaced && mSocketHearBeat != null) {
                        mSocketHearBeat.removeHearBeatRunnable();
                    }

                    if (webSocket == mWebSocket && mRetrySocketReconnect != null) {
                        mRetrySocketReconnect.onFailure(WebSocketManger.this);
                    }
                }
            };

            socketListenerHashMap.put(request, socketListener);
        }
        return socketListener;
    }

    /**
     * Whether a reconnect has put a new socket in this one's place, so that its late callbacks
     * must leave the new socket's state alone.
     */
    private boolean isReplaced(WebSocket webSocket) {
        // A null field counts as not replaced, so after disconnect or cancel the old socket's
        // callbacks still clear the flag and stop heartbeats.
        return mWebSocket != null && mWebSocket != webSocket;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public Request getRequest() {
        return mRequest;
    }

    /**
     * Can be null after disconnect or cancel, and still refers to the closed socket after a remote
     * close.
     */
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    public WebSocketListener getWebSocketListener() {
        return mWebSocketListener;
    }

    public WebSocketFaceListener getWebSocketFacetListener() {
        return mWebSocketFacetListener;
    }

    public SocketHearBeat getSocketHearBeat() {
        return mSocketHearBeat;
    }
}
