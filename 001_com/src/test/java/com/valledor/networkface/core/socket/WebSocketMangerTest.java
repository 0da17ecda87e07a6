/*
 * Runs WebSocketManger through one connection's life against MockWebServer. It connects, gets a
 * sent message echoed and sends heartbeats. It reconnects by itself after the server restarts on
 * the same port, survives a manual reconnect whose old socket closes late, and stays down after
 * cancel. One shared server-side listener records every accepted socket and text, so those counts
 * show how many connections were made. Each connection needs its own queued upgrade response. The
 * lists are copy-on-write because OkHttp calls back on its own threads while the test thread reads
 * them.
 */
package com.valledor.networkface.core.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valledor.networkface.exception.handler.RetrySocketReconnect;
import com.valledor.networkface.launcher.NetworkFace;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
public class WebSocketMangerTest {

    @Test
    public void connectsSendsReceivesBeatsReconnectsAndCancels() throws Exception {
        List<WebSocket> serverSockets = new CopyOnWriteArrayList<>();
        List<String> atServer = new CopyOnWriteArrayList<>();
        WebSocketListener serverSide = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                atServer.add(text);
                // Every text the server gets is echoed, heartbeats included, so the client's
                // received list also gains echoed beats.
                webSocket.send("echo " + text);
            }
        };
        // a fixed port, so that the server can come back at the same address
        int port;
        // Port 0 lets the OS pick a free port. The probe socket is closed before MockWebServer
        // binds that number, so both servers can reuse it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        MockWebServer server = new MockWebServer();
        // One upgrade response is queued for the first connect. Each later connect needs another.
        server.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        server.start(port);

        List<String> received = new CopyOnWriteArrayList<>();
        List<WebSocket> closed = new CopyOnWriteArrayList<>();
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        WebSocketManger manager = NetworkFace.obtainWebSocket(server.url("/ws").toString())
                .hearBeat(new SocketHearBeat("beat", 1))
                .retryWhenLost(new RetrySocketReconnect(5, 500, TimeUnit.MILLISECONDS))
                .bindListener(new WebSocketFaceListener() {
                    public void onConnect(WebSocket webSocket, Response response) {
                    }

                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }

                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                    }

                    public void onClosing(WebSocket webSocket, int code, String reason) {
                    }

                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        closed.add(webSocket);
                    }

                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        failures.add(t);
                    }
                })
                .create();
        manager.connect();
        assertTrue(Host.until(manager::isConnect, 5000));
        manager.send("hello");
        assertTrue(Host.until(() -> received.contains("echo hello"), 5000));
        // The heartbeat text reaching the server shows that the configured SocketHearBeat runs
        // once connected.
        assertTrue(Host.until(() -> atServer.contains("beat"), 5000));

        // the server drops off and comes back at the same address
        server.shutdown();
        MockWebServer back = new MockWebServer();
        back.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        back.start(port);
        // A second server-side socket with the manager connected means the retry policy
        // reconnected without a manual call.
        assertTrue(Host.until(() -> serverSockets.size() == 2 && manager.isConnect(), 10000));

        // reconnect(): the old socket's close, completed after the new one opened, leaves the new one beating
        back.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        manager.reconnect();
        // Polling off the looper keeps the count at exactly three, since a retry run meanwhile
        // could add a socket.
        assertTrue(offLooper(() -> serverSockets.size() == 3 && manager.isConnect()));
        // Closes, from the server side, the socket that reconnect replaced. Its onClosed arrives
        // only after the third socket is open.
        serverSockets.get(1).close(1000, "bye");
        assertTrue(Host.until(() -> closed.size() == 1, 5000));
        // The late close of the old socket must not mark the manager disconnected.
        assertTrue(manager.isConnect());
        int beats = atServer.size();
        // Further server texts within 3 s show that heartbeats still run on the new socket.
        assertTrue(Host.until(() -> atServer.size() > beats, 3000));

        // cancel(): no retry connects again
        back.enqueue(new MockResponse().withWebSocketUpgrade(serverSide));
        int failed = failures.size();
        manager.cancel();
        // cancel is expected to surface as a new onFailure call.
        assertTrue(offLooper(() -> failures.size() > failed));
        // Two seconds of looper time leave room for the 500 ms retry policy to run. The socket
        // count staying at 3 shows it did not.
        Host.loop(2000);
        assertEquals(3, serverSockets.size());
        assertFalse(manager.isConnect());
        back.shutdown();
    }

    /**
     * Waits without running the main looper, so that no beat or retry runs meanwhile.
     */
    private static boolean offLooper(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5 s of wall time. The condition is checked before the first
        // sleep, so a condition already true returns at once.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
        return true;
    }
}
