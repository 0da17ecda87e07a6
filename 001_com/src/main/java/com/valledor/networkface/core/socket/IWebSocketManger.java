/*
 * Declares the socket lifecycle contract: open, close, reconnect, abort, send text or bytes, and
 * report whether the socket is connected.
 */
package com.valledor.networkface.core.socket;

import okio.ByteString;

public interface IWebSocketManger {
    boolean connect();

    boolean disconnect(int code, String reason);

    boolean reconnect();

    void cancel();

    boolean send(String text);

    boolean send(ByteString byteString);

    boolean isConnect();
}
