/*
 * Unchecked exception carrying only a message, for failures raised during initialization.
 */
package com.valledor.networkface.exception;

/**
 * 初始化异常 ，强制初始化NetworkFace
 */
public class InitException extends RuntimeException {
    public InitException(String message){
        super(message);
    }
}
