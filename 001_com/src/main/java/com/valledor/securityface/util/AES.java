/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using one fixed 16-byte
 * key held by a lazily created singleton. encrypt draws a fresh random IV on each call and returns
 * the Base64 of the IV followed by the ciphertext; decrypt splits that layout apart again. Cipher
 * failures are caught, and both public methods then return an empty string.
 */
package com.valledor.securityface.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes 敏感数据加密
 *
 * 加密模式：CBC
 * 密钥长度：128bit
 * 填充方式：PKCS5Padding
 * 
 */
public class AES {
	private static AES instance = null;
	/** 算法名称 */
	private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";
	/** 偏移向量长度 */
	private static final int IV_LENGTH = 16;
	/** 偏移向量随机源 */
	private final SecureRandom random = new SecureRandom();
	/** 密钥 */
	private String sKey;
	/** AES密钥 */
	private SecretKeySpec skforAES;

	/**
	 * The key string is 16 ASCII characters, so it encodes to 16 bytes and gives AES-128. The
	 * KITKAT check exists because StandardCharsets needs API 19; both branches yield the same
	 * bytes.
	 */
	private AES() {
		sKey = "AES_KEY_HERE_16B";
		byte[] keyData = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			keyData = sKey.getBytes(StandardCharsets.US_ASCII);
		} else {
			keyData = sKey.getBytes(Charset.forName("US-ASCII"));
		}
		skforAES = new SecretKeySpec(keyData, "AES");
	}

	public static AES getInstance() {
		// Creates the instance on the first call; the lock is taken only while the instance is
		// still null.
		if (instance == null) {
			synchronized (AES.class) {
				if (instance == null) {
					instance = new AES();
				}
			}
		}
		return instance;
	}

	/**
	 * 加密
	 * @param data 加密的数据
	 * @return
	 */
	public String encrypt(byte[] data) {
		byte[] ivBytes = new byte[IV_LENGTH];
		random.nextBytes(ivBytes);
		byte[] encryptBs = encrypt(CIPHERMODEPADDING, skforAES, new IvParameterSpec(ivBytes), data);
		if (encryptBs == null) {
			return "";
		}
		// The layout is 16 IV bytes followed by the ciphertext. For example, 5 bytes of data are
		// padded by PKCS5 to one 16-byte block, so out is 32 bytes before Base64.
		byte[] out = new byte[IV_LENGTH + encryptBs.length];
		System.arraycopy(ivBytes, 0, out, 0, IV_LENGTH);
		System.arraycopy(encryptBs, 0, out, IV_LENGTH, encryptBs.length);
		return Base64Encoder.encode(out);
	}

	/**
	 * 解密
	 * @param encryptedText 已加密数据
	 * @return
	 */
	public String decrypt(String encryptedText) {
		byte[] data = Base64Decoder.decodeToBytes(encryptedText);
		// A null decode result, or fewer than 16 bytes, yields an empty string instead of an
		// exception.
		if (data == null || data.length < IV_LENGTH) {
			return "";
		}
		IvParameterSpec ivSpec = new IvParameterSpec(data, 0, IV_LENGTH);
		byte[] decryptBs = decrypt(CIPHERMODEPADDING, skforAES, ivSpec,
				Arrays.copyOfRange(data, IV_LENGTH, data.length));
		// The bytes become a String in the platform default charset.
		return decryptBs == null ? "" : new String(decryptBs);
	}

	private byte[] encrypt(String alogorithm, SecretKey key,
			IvParameterSpec iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(alogorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private byte[] decrypt(String alogorithm, SecretKey key,
			IvParameterSpec iv, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(alogorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
