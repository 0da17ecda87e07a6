/*
 * Keeps an RSA key pair in the Android keystore and uses it to encrypt with the public key and
 * decrypt with the private key, with Base64 string variants of both. getInstance returns one
 * shared object. initSecurityKey must succeed before any encrypt or decrypt call, because those
 * call checkInit, which throws IllegalStateException while isInit is false. The pair is generated
 * only when the alias is absent, so later runs reuse the stored key. Crypto failures are printed
 * and turn into null results.
 */
package com.valledor.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.valledor.util.log.LogUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * 私钥管理器类
 */
public class SecurityKeyManager {

    /**
     * This is the modulus size in bits. A 2048-bit key gives 256-byte ciphertexts, and with PKCS#1
     * v1.5 padding the plaintext may be at most 245 bytes.
     */
    private static final int DEFAULT_KEY_SIZE = 2048;

    // 算法，填充类型
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The pair is stored under this alias; changing it makes initSecurityKey create a new pair,
     * and data encrypted under the old pair can no longer be decrypted through this class.
     */
    private static final String KEY_ALIAS = "ICE_AES_KEY_ALIAS";

    /**
     * Set only at the end of a fully successful initSecurityKey and read by checkInit.
     */
    private boolean isInit = false;

    private KeyStore keyStore;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static SecurityKeyManager instance;

    public static SecurityKeyManager getInstance() {
        if (instance == null) {
            synchronized (SecurityKeyManager.class) {
                if (instance == null)
                    instance = new SecurityKeyManager();
            }
        }
        return instance;
    }

    private SecurityKeyManager() {
        // do nothing.
    }

    public void initSecurityKey(Context ctx) {

        LogUtils.d("SecurityKeyManager >> Start store AES keys. << ");
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) must run before the AndroidKeyStore can be queried.
            keyStore.load(null);

            if (!keyStore.containsAlias(KEY_ALIAS)) {
                LogUtils.d("SecurityKeyManager >> Start create security keys. << ");
                // Create new key
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                // The certificate is valid from now until one minute later.
                end.add(Calendar.MINUTE, 1);
                AlgorithmParameterSpec spec = null;
                // API 23 and above use KeyGenParameterSpec, which lists purposes, paddings and
                // digests; older releases use KeyPairGeneratorSpec with only alias, subject,
                // serial and dates.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    spec = new KeyGenParameterSpec.Builder(
                            KEY_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                            .setKeySize(DEFAULT_KEY_SIZE)
                            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                            .setUserAuthenticationRequired(false)
                            .setCertificateSubject(new X500Principal("CN=" + KEY_ALIAS + ", OU=Example Unit, O=Example Corp, C=CHN"))
                            .setDigests(KeyProperties.DIGEST_SHA512, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_MD5)
                            .setCertificateNotBefore(start.getTime())
                            .setCertificateNotAfter(end.getTime())
                            .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1, KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .build();
                } else {
                    spec = new KeyPairGeneratorSpec.Builder(ctx)
                            .setAlias(KEY_ALIAS)
                            .setSubject(new javax.security.auth.x500.X500Principal("CN=" + KEY_ALIAS + ", OU=Example Unit, O=Example Corp, C=CHN"))
                            .setSerialNumber(BigInteger.ONE)
                            .setStartDate(start.getTime())
                            .setEndDate(end.getTime())
                            .build();
                }
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(spec);
                // Generating the pair writes it into the keystore, so the returned pair is not
                // kept.
                kpg.generateKeyPair();

            }
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including a keystore that cannot be loaded, leaves isInit false, so
            // later calls throw from checkInit.
            isInit = false;
        }
    }

    public byte[] encrypt(byte[] bytes) {
        checkInit();
        byte[] encrypt = null;
        try {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

            Cipher inputCipher = Cipher.getInstance(TRANSFORMATION);
            // The public key comes from the stored certificate. Input above 245 bytes makes
            // doFinal throw, which is caught, so null comes back.
            inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

            encrypt = inputCipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    public String encryptToBase64String(byte[] bytes) {
        byte[] encrypt = encrypt(bytes);
        if (encrypt != null) {
            // Base64.DEFAULT inserts line breaks, and decrypt(String) decodes with the same flag.
            return Base64.encodeToString(encrypt, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    public byte[] decrypt(byte[] encrypted) {
        checkInit();
        byte[] decrypt = null;
        try {

            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry)keyStore.getEntry(KEY_ALIAS, null);

            Cipher output = Cipher.getInstance(TRANSFORMATION);
            output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

            decrypt = output.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypt;
    }

    public byte[] decrypt(String base64String) {
        // Base64.decode runs outside decrypt's try, so malformed Base64 throws
        // IllegalArgumentException to the caller instead of returning null.
        return decrypt(Base64.decode(base64String, Base64.DEFAULT));
    }

    public String decryptToString(byte[] encrypted) {
        byte[] decrypt = decrypt(encrypted);
        if (decrypt != null) {
            try {
                // The decrypted bytes are read as UTF-8.
                return new String(decrypt, 0, decrypt.length, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String decryptToString(String base64String) {
        return decryptToString(Base64.decode(base64String, Base64.DEFAULT));
    }

    private void checkInit() {
        if (!isInit) throw new IllegalStateException("SecurityKeyManager >> You must initialize it before you can use it. << ");
    }

}
