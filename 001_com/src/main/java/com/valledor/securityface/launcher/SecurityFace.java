/*
 * Public static façade over the native cipher layer. Each method hands its arguments unchanged to
 * the package-private _SecurityFace, which calls the matching CipherHelper native, and returns
 * that result as is. It exposes only part of CipherHelper: MD5, SHA-256, SHA-512, AES-256-CBC, the
 * RSA operations, XOR, APK SHA-1 and the OpenSSL version. SHA-1, SHA-224, SHA-384 and HMAC-SHA1
 * cannot be reached through it. The first call loads the native libraries.
 */
package com.valledor.securityface.launcher;

import android.content.Context;

import com.valledor.securityface.bean.AesKey;

/**
 * 安全入口-代理
 *
 */
public final class SecurityFace {

    /**
     * Private so the class is never instantiated; all access goes through the static methods.
     */
    private SecurityFace() {}

    /**
     * 获取openssl版本
     */
    public static String getOpensslVersion() {
        return _SecurityFace.getOpensslVersion();
    }

    /**
     * 生成AES256加/解密的KEY
     */
    public static AesKey generateAESKey() {
        return _SecurityFace.generateAESKey();
    }

    /**
     * md5 加密
     */
    public static String md5(final byte[] src) {
        return _SecurityFace.md5(src);
    }

    /**
     * sha256
     */
    public static String encryptBySHA256(final byte[] src) {
        return _SecurityFace.encryptBySHA256(src);
    }

    /**
     * sha512 加密
     */
    public static String encryptBySHA512(final byte[] src) {
        return _SecurityFace.encryptBySHA512(src);
    }

    /**
     * AES256-CBC加密
     */
    public static byte[] encryptByAES256CBC(final byte[] src, final byte[] key, final byte[] iv) {
        // No null or length check is made on src, key or iv on this path; they reach the native
        // call exactly as given.
        return _SecurityFace.encryptByAES256CBC(src, key, iv);
    }

    /**
     * AES256-CBC 解密
     *
     * @param src 密碼
     * @param key 密鑰
     */
    public static byte[] decryptByAES256CBC(final byte[] src, final byte[] key, final byte[] iv) {
        // Counterpart of encryptByAES256CBC: decrypting needs the same key and iv that the
        // encryption used.
        return _SecurityFace.decryptByAES256CBC(src, key, iv);
    }

    /**
     * RSA公钥加密
     */
    public static byte[] encryptByRSAPubKey(final byte[] src, final byte[] key) {
        return _SecurityFace.encryptByRSAPubKey(src, key);
    }

    /**
     * RSA私钥解密
     */
    public static byte[] decryptByRSAPrivateKey(final byte[] src, final byte[] key) {
        return _SecurityFace.decryptByRSAPrivateKey(src, key);
    }

    /**
     * RSA私钥加密
     */
    public static byte[] encryptByRSAPrivateKey(final byte[] src, final byte[] key) {
        return _SecurityFace.encryptByRSAPrivateKey(src, key);
    }

    /**
     * RSA公钥解密
     *
     * @param key 公鑰
     * @param src 密碼
     */
    public static byte[] decryptByRSAPubKey(final byte[] src, final byte[] key) {
        return _SecurityFace.decryptByRSAPubKey(src, key);
    }

    /**
     * RSA私钥签名
     */
    public static byte[] signByRSAPrivateKey(final byte[] src, final byte[] key) {
        return _SecurityFace.signByRSAPrivateKey(src, key);
    }

    /**
     * RSA公钥验签
     */
    public static int verifyByRSAPubKey(final byte[] src, final byte[] key, final byte[] sign) {
        // Returns the native int unchanged; it is not turned into a boolean here.
        return _SecurityFace.verifyByRSAPubKey(src, key, sign);
    }

    /**
     * 加/解密最基本的算法之一
     * XOR(Exclusive OR)，称为"异或"。
     * 以下是对异或运算的重要特性：
     * A^A=0
     * A^B=C，则有C^B=A
     */
    public static byte[] xOr(final byte[] src) {
        // Takes no key argument; only src is passed down.
        return _SecurityFace.xOr(src);
    }

    /**
     * 计算APK的签名Sha1值
     */
    public static String sha1OfApk(final Context context) {
        return _SecurityFace.sha1OfApk(context);
    }

    /**
     * 比较计算的APK的签名Sha1值和原始的签名Sha1值
     */
    public static boolean verifySha1OfApk(final Context context) {
        return _SecurityFace.verifySha1OfApk(context);
    }

}
