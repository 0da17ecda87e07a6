package com.valledor.securityface.util;

import android.util.Base64;

/**
 * Returns null for null or malformed Base64 text.
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String text) {
        if (text == null) {
            return null;
        }
        // Android's decoder reports bad input with IllegalArgumentException, turned into null
        // here.
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
