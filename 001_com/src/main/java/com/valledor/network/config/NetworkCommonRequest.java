/*
 * Supplies headers common to requests: each call sets Time to the current epoch milliseconds and
 * Accept-Language to the default locale's language code, such as "en".
 */
package com.valledor.network.config;

import com.valledor.networkface.base.CommonRequest;

import java.util.HashMap;
import java.util.Locale;

public class NetworkCommonRequest implements CommonRequest {
    /**
     * One map is reused, updated and returned on every call.
     */
    private HashMap<String, String> requestHeaderMap = new HashMap<String, String>();

    @Override
    public HashMap<String, String> commonRequestHeaderMap() {
        requestHeaderMap.put("Time", String.valueOf(System.currentTimeMillis()));

        requestHeaderMap.put("Accept-Language", Locale.getDefault().getLanguage());//accept-language
        return requestHeaderMap;
    }

    @Override
    public HashMap<String, String> commonRequestQueryMap() {
        return null;
    }
}
