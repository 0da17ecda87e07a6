/*
 * Configures NetworkFace with an AES key against MockWebServer and checks that @Cipher methods
 * send their body encrypted. POST and PATCH bodies arrive as a form field encrypt whose value
 * decrypts back to the original JSON. It also checks that a base URL without a scheme is refused.
 * A separate HttpConfigInfo for the same URL must give a service that uses its own key. decrypt
 * undoes the expected encoding: URL-decode, Base64-decode, then AES-CBC with PKCS5 padding and the
 * fixed IV.
 */
package com.valledor.networkface.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.valledor.networkface.annotation.Cipher;
import com.valledor.networkface.core.HttpConfigInfo;
import com.valledor.networkface.exception.BaseUrlNullException;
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
import retrofit2.http.PATCH;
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

        @Cipher
        @PATCH("report")
        Observable<ResponseBody> amend(@Body RequestBody body);
    }

    /**
     * 16 ASCII characters give the 16-byte IV that CBC needs. The same IV goes into both AesKey
     * objects and into decrypt.
     */
    private static final String IV = "fedcba9876543210";

    @Test
    public void cipherMethodSendsItsBodyEncryptedWithTheConfiguredAesKey() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued response for each request made: the POST, the PATCH, and the POST through the
        // separate config.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("ok"));
        }
        server.start();
        // 32 ASCII characters become 32 key bytes in decrypt, which AES takes as a 256-bit key.
        String key = "0123456789abcdef0123456789abcdef";
        NetworkFace.init(RuntimeEnvironment.getApplication(),
                (context, builder) -> builder.with(context).baseUrl(server.url("/")).cipher(new AesKey(key, IV)));

        String json = "{\"sn\":\"SN2026120001\"}";
        // blockingFirst waits for the response, so the request is already recorded when
        // takeRequest reads it.
        NetworkFace.obtainRetrofitService(ReportService.class)
                .report(RequestBody.create(json, MediaType.parse("application/json"))).blockingFirst();
        assertEquals(json, decrypt(server.takeRequest().getBody().readUtf8(), key));

        // a PATCH with a body is sent encrypted too
        NetworkFace.obtainRetrofitService(ReportService.class)
                .amend(RequestBody.create(json, MediaType.parse("application/json"))).blockingFirst();
        assertEquals(json, decrypt(server.takeRequest().getBody().readUtf8(), key));

        // a base URL without its scheme is refused, not replaced by a default host
        assertThrows(BaseUrlNullException.class, () -> HttpConfigInfo.builder()
                .baseUrl(server.getHostName() + ":" + server.getPort() + "/"));

        // a config of its own for the same URL gets its own key, not the service obtained above
        String ownKey = "abcdef0123456789abcdef0123456789";
        // Decrypting with ownKey succeeds only if this request was encrypted with this config's
        // key, not the global one.
        HttpConfigInfo own = HttpConfigInfo.builder().with(RuntimeEnvironment.getApplication())
                .baseUrl(server.url("/").toString()).cipher(new AesKey(ownKey, IV)).build();
        NetworkFace.obtainRetrofitService(ReportService.class, own)
                .report(RequestBody.create(json, MediaType.parse("application/json"))).blockingFirst();
        assertEquals(json, decrypt(server.takeRequest().getBody().readUtf8(), ownKey));
        server.shutdown();
    }

    private static String decrypt(String form, String key) throws Exception {
        // The body must be a form field named encrypt. The assertion message shows the whole body
        // when it is not.
        assertTrue(form, form.startsWith("encrypt="));
        // Strips the prefix, URL-decodes the value (Base64 text may hold +, / and =), then
        // Base64-decodes it to the ciphertext.
        byte[] sent = Base64.decode(URLDecoder.decode(form.substring("encrypt=".length()), "UTF-8"), Base64.DEFAULT);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII)));
        // doFinal strips the PKCS5 padding. A wrong key usually makes it throw
        // BadPaddingException, and otherwise yields text that fails the equality check.
        return new String(aes.doFinal(sent), StandardCharsets.UTF_8);
    }
}
