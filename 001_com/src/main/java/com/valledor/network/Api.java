package com.valledor.network;

import okhttp3.HttpUrl;

/**
 * @funaction base url config
 */
public class Api {
    /**
     * Production base URL; HttpConfiguration passes this one to the HTTP builder, not TEST_API.
     * The system property market.api points both at another server.
     */
    public static HttpUrl BASE_API = HttpUrl.parse(System.getProperty("market.api", "https://api.gnss-service.example/"));
   public static HttpUrl TEST_API = HttpUrl.parse(System.getProperty("market.api", "http://192.168.31.164:3000/"));
}
