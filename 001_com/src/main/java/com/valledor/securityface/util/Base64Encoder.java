package com.valledor.securityface.util;

import android.util.Base64;

/**
 * Base64 text without line breaks.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        // Base64.DEFAULT would insert a line break every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
