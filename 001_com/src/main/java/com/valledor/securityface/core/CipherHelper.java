/*
 * Declares the static JNI entry points for OpenSSL-backed hashing, AES-256-CBC, RSA encryption and
 * signing, XOR and APK signature SHA-1 checks, and loads their libraries once. It holds no state
 * and contains no Java logic. The launcher classes call into it, and each method returns whatever
 * the native side produces.
 */
package com.valledor.securityface.core;

import android.content.Context;

import com.valledor.securityface.bean.AesKey;

/**
 * jni Helper.
 *
 */
public final class CipherHelper {

    static {
        // Runs once, when the class is first initialized, before any native method below can be
        // called. A missing library throws UnsatisfiedLinkError and leaves the class unusable, so
        // later calls fail as well.
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        // Loaded after crypto and ssl, so those two are already in the process when cipher-lib is
        // loaded and its symbols are resolved.
        System.loadLibrary("cipher-lib");
    }

    /**
     * 获取openssl版本
     */
    public static native String version();

    /**
     * 生成AES256加/解密的KEY
     */
    public static native AesKey generateAESKey();

    /**
     * md5 加密
     */
    public static native String md5(byte[] src);

    /**
     * 非托管函数：sha1
     */
    public static native String encryptBySHA1(byte[] src);

    /**
     * 非托管函数：sha224
     */
    public static native String encryptBySHA224(byte[] src);

    /**
     * 非托管函数：sha256
     */
    public static native String encryptBySHA256(byte[] src);

    /**
     * 非托管函数：sha384
     */
    public static native String encryptBySHA384(byte[] src);

    /**
     * 非托管函数：sha512
     */
    public static native String encryptBySHA512(byte[] src);

    /**
     * 非托管函数：哈希消息认证码
     */
    public static native byte[] encryptByHmacSHA1(Context context, byte[] src);

    /**
     * 非托管函数：AES256-CBC加密
     */
    public static native byte[] encryptByAES256CBC(byte[] src, byte[] key, byte[] iv);

    /**
     * 非托管函数：AES256-CBC解密
     */
    public static native byte[] decryptByAES256CBC(byte[] src, byte[] key, byte[] iv);

    /**
     * 非托管函数：RSA公钥加密
     */
    public static native byte[] encryptByRSAPubKey(byte[] src, byte[] key);

    /**
     * 非托管函数：RSA私钥解密
     */
    public static native byte[] decryptByRSAPrivateKey(byte[] src, byte[] key);

    /**
     * 非托管函数：RSA私钥加密
     */
    public static native byte[] encryptByRSAPrivateKey(byte[] src, byte[] key);

    /**
     * 非托管函数：RSA公钥解密
     */
    public static native byte[] decryptByRSAPubKey(byte[] src, byte[] key);

    /**
     * 非托管函数：RSA私钥签名
     */
    public static native byte[] signByRSAPrivateKey(byte[] src, byte[] key);

    /**
     * 非托管函数：RSA公钥验签
     */
    public static native int verifyByRSAPubKey(byte[] src, byte[] key, byte[] sign);

    /**
     * 加/解密最基本的算法之一
     * XOR(Exclusive OR)，称为"异或"。
     * 以下是对异或运算的重要特性：
     * A^A=0
     * A^B=C，则有C^B=A
     */
    public static native byte[] xOr(byte[] src);

    /**
     * 非托管函数：计算APK的签名Sha1值
     */
    public static native String sha1OfApk(final Context context);

    /**
     * 非托管函数：比较计算的APK的签名Sha1值和原始的签名Sha1值
     */
    public static native boolean verifySha1OfApk(final Context context);

}
