package com.valledor.networkface.interceptor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Base64;

import com.valledor.networkface.annotation.Cipher;
import com.valledor.networkface.launcher.NetworkFace;
import com.valledor.securityface.bean.AesKey;

import io.reactivex.Observable;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.http.Body;
import retrofit2.http.POST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.HostRunner;

/**
 * A caller that configures NetworkFace itself, with an AES key (the market app gives none).
 */
@RunWith(HostRunner.class)
@Config(application = Application.class)
public class RequestEncryptInterceptorTest {

    public interface ReportService {
        @Cipher
        @POST("report")
        Observable<ResponseBody> report(@Body RequestBody body);
    }

    @Test
    public void cipherMethodSendsItsBodyEncryptedWithTheConfiguredAesKey() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        String key = "0123456789abcdef0123456789abcdef";
        String iv = "fedcba9876543210";
        NetworkFace.init(RuntimeEnvironment.getApplication(),
                (context, builder) -> builder.with(context).baseUrl(server.url("/")).cipher(new AesKey(key, iv)));

        String json = "{\"sn\":\"SN2026120001\"}";
        NetworkFace.obtainRetrofitService(ReportService.class)
                .report(RequestBody.create(json, MediaType.parse("application/json"))).blockingFirst();

        String form = server.takeRequest().getBody().readUtf8();
        byte[] sent = Base64.decode(URLDecoder.decode(form.substring("encrypt=".length()), "UTF-8"), Base64.DEFAULT);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.US_ASCII)));
        assertEquals(json, new String(aes.doFinal(sent), StandardCharsets.UTF_8));
        server.shutdown();
    }
}
