/*
 * Implementation layer behind SecurityFace, visible only inside the launcher package. Each static
 * method calls the CipherHelper native for the same operation and returns its result. Because
 * these are the first references to CipherHelper on this path, the first call here runs its static
 * block and loads the native libraries.
 */
package com.valledor.securityface.launcher;

import android.content.Context;

import com.valledor.securityface.bean.AesKey;
import com.valledor.securityface.core.CipherHelper;

/**
 * 安全入口-实现
 *
 */
final class _SecurityFace {

    /**
     * Private and empty; the class only holds static forwarding methods.
     */
    private _SecurityFace() {
    }

    static String getOpensslVersion() {
        // The only method whose name differs from its target: it maps to CipherHelper.version().
        return CipherHelper.version();
    }

    static AesKey generateAESKey() {
        return CipherHelper.generateAESKey();
    }

    static String md5(byte[] src) {
        return CipherHelper.md5(src);
    }

    static String encryptBySHA256(byte[] src) {
        return CipherHelper.encryptBySHA256(src);
    }

    static String encryptBySHA512(byte[] src) {
        return CipherHelper.encryptBySHA512(src);
    }

    static byte[] encryptByAES256CBC(byte[] src, byte[] key, byte[] iv) {
        return CipherHelper.encryptByAES256CBC(src, key, iv);
    }

    static byte[] decryptByAES256CBC(byte[] src, byte[] key, byte[] iv) {
        return CipherHelper.decryptByAES256CBC(src, key, iv);
    }

    static byte[] encryptByRSAPubKey(byte[] src, byte[] key) {
        return CipherHelper.encryptByRSAPubKey(src, key);
    }

    static byte[] decryptByRSAPrivateKey(byte[] src, byte[] key) {
        return CipherHelper.decryptByRSAPrivateKey(src, key);
    }

    static byte[] encryptByRSAPrivateKey(byte[] src, byte[] key) {
        return CipherHelper.encryptByRSAPrivateKey(src, key);
    }

    static byte[] decryptByRSAPubKey(byte[] src, byte[] key) {
        return CipherHelper.decryptByRSAPubKey(src, key);
    }

    static byte[] signByRSAPrivateKey(byte[] src, byte[] key) {
        return CipherHelper.signByRSAPrivateKey(src, key);
    }

    static int verifyByRSAPubKey(byte[] src, byte[] key, byte[] sign) {
        return CipherHelper.verifyByRSAPubKey(src, key, sign);
    }

    static byte[] xOr(byte[] src) {
        return CipherHelper.xOr(src);
    }

    static String sha1OfApk(final Context context) {
        return CipherHelper.sha1OfApk(context);
    }

    static boolean verifySha1OfApk(final Context context) {
        // The boolean comes straight from native code, and nothing is cached on the Java side
        // between calls.
        return CipherHelper.verifySha1OfApk(context);
    }

}
