package com.valledor.securityface.bean;

/**
 * AES256-CBC key and IV, as ASCII text. Built by the native CipherHelper.generateAESKey().
 */
public class AesKey {

    private final String key;

    private final String iv;

    /**
     * Both values are final, so a key and IV never change after construction.
     */
    public AesKey(String key, String iv) {
        this.key = key;
        this.iv = iv;
    }

    public String getKey() {
        return key;
    }

    public String getIv() {
        return iv;
    }
}
