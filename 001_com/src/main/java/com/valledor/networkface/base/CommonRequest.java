package com.valledor.networkface.base;

import java.util.HashMap;

/**
 * <Pre>
 *     @Description:
 *              Post CommonRequest 在上传服务器
 *              这里需要注意的是 Header 是只能传 String, 不能传复杂类型
 * </Pre>
 */
public interface CommonRequest {
    /**
     * Header values are plain strings; nested or structured values must be flattened by the
     * implementer.
     */
    HashMap<String, String> commonRequestHeaderMap();
    HashMap<String, String> commonRequestQueryMap();
}
