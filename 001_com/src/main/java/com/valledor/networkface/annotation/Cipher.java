/*
 * Runtime-retained method marker; RetrofitServiceProxyHandler checks for it and routes the
 * annotated call through a client that adds a request-encryption interceptor built from the
 * configured AesKey.
 */
package com.valledor.networkface.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <Pre>
 *     @Description: 是否使用加密请求
 *                   使用：在Method方法上添加 [@Cipher(true)]，表示当前请求被加密
 *                   在需要加密的情况下，请预先调用 [HttpConfigInfo.builder().cipher()] 方法进行加密信息
 * </Pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Cipher {
    boolean value() default true;
}
