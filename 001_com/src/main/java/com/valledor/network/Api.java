package com.valledor.network;

import okhttp3.HttpUrl;

/**
 * @funaction base url config
 */
public class Api {
    /**
     * Production base URL; HttpConfiguration passes this one to the HTTP builder, not TEST_API.
     */
    public static HttpUrl BASE_API = HttpUrl.parse("https://api.gnss-service.example/");
   public static HttpUrl TEST_API = HttpUrl.parse("http://192.168.31.164:3000/");
}
