package stubs;

import com.valledor.securityface.core.CipherHelper;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for CipherHelper's native libraries (crypto, ssl, cipher-lib), which the host has none
 * of: the members that a request encrypted with @Cipher reaches, done with the JDK's AES.
 */
@Implements(CipherHelper.class)
public class ShadowCipherHelper {

    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * AES-256 in CBC mode with PKCS#7 padding, as OpenSSL's EVP AES-256-CBC gives it.
     */
    @Implementation
    protected static byte[] encryptByAES256CBC(byte[] src, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(src);
    }
}
