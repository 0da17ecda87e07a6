package com.valledor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.data.UpgradeListRepository;
import com.valledor.network.Api;
import com.valledor.network.config.HttpConfiguration;
import com.valledor.network.handler.IceResultCodeErrorHandlerImpl;
import com.valledor.networkface.exception.ResponseExceptionInfo;
import com.valledor.networkface.launcher.NetworkFace;

import io.reactivex.subjects.BehaviorSubject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The upgrade list's answer from a server on this machine, through NetworkFace with the app's
 * HttpConfiguration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeListAnswerTest {

    /**
     * NetworkFace keeps the base url of its first init, so one server serves the whole class.
     */
    private static final AtomicReference<String> answer = new AtomicReference<>();
    private static HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/api/upgradeAll", exchange -> {
                byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            Api.BASE_API = HttpUrl.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        NetworkFace.init(app, new HttpConfiguration());
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void successAnswerIsGroupedByType() throws Exception {
        answer.set("{\"code\":100,\"msg\":\"success\",\"data\":["
                + "{\"packageId\":\"12PW-300\",\"packageName\":\"Driver\",\"name\":\"12PW-300.zip\",\"versionName\":\"V3.0\",\"versionCode\":\"\",\"size\":2048,\"url\":\"http://127.0.0.1/f/12PW-300.zip\",\"type\":2,\"typeName\":\"Driver\"},"
                + "{\"packageId\":\"AS210BD1\",\"packageName\":\"Controller\",\"name\":\"AS210BD1.zip\",\"versionName\":\"V2.1.0\",\"versionCode\":3,\"size\":\"4096\",\"url\":\"http://127.0.0.1/f/AS210BD1.zip\",\"force\":true,\"type\":1,\"typeName\":\"Controller\",\"brief\":\"fixes\",\"channel\":null},"
                + "{\"packageId\":\"SC-01\",\"packageName\":\"Hidden\",\"name\":\"SC-01.zip\",\"versionName\":\"V1\",\"type\":-1,\"typeName\":\"None\"}]}");
        UpgradeListViewModel viewModel = new UpgradeListViewModel(app);

        viewModel.loadUpgradeGroups(app, BehaviorSubject::create, "SN20230001", "8A3F00C2", "");
        waitFor(() -> viewModel.getUpgradeGroups().getValue() != null);

        List<UpgradeGroup> groups = viewModel.getUpgradeGroups().getValue();
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).getType());
        assertEquals(2, groups.get(1).getType());
        UpgradeInfo controller = groups.get(0).getItems().get(0);
        assertEquals("AS210BD1.zip", controller.getName());
        assertEquals(4096, controller.getSize());
        assertEquals(3, controller.getVersionCode());
        assertTrue(controller.isForce());
        assertEquals(0, groups.get(1).getItems().get(0).getVersionCode());
    }

    @Test
    public void otherCodeEndsInTheServersError() throws Exception {
        answer.set("{\"code\":202,\"msg\":\"param error\",\"data\":null}");
        AtomicReference<Throwable> error = new AtomicReference<>();

        UpgradeListRepository.getInstance().loadUpgradeListInfo(app, "SN20230001", "8A3F00C2", "")
                .subscribe(response -> { }, error::set);
        waitFor(() -> error.get() != null);

        ResponseExceptionInfo info = (ResponseExceptionInfo) error.get();
        assertEquals(202, info.error);
        assertEquals("param error", info.message);
        assertEquals(202, IceResultCodeErrorHandlerImpl.getInstance().handleResponseException(app, info, false));
    }
}
