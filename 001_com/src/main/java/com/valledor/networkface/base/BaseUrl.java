package com.valledor.networkface.base;

import okhttp3.HttpUrl;

/**
 * <Pre>
 *     @Description:
 *          赋予一些类重新配置 {@link HttpUrl} 的能力
 *          可以重新配置{@link HttpUrl} 中的 scheme, host, port, pathSegments, query, fragment 任意的关键字
 * </Pre>
 */
public interface BaseUrl {
    /**
     * Returned as-is by HttpConfigInfo.Builder.baseUrl(BaseUrl) and HttpRepositoryManager; a null
     * result is stored without any check.
     */
    HttpUrl url();
}
