package com.valledor.network;

/**
 * Envelope of every upgrade server answer: {"code":100,"msg":"...","data":...}. Only code
 * {@link IceResponseCode#SUCCESS} carries usable data.
 */
public class BaseResponse<T> {

    /**
     * Compare with IceResponseCode before reading data.
     */
    private int code;

    private String msg;

    /**
     * Usable only when code is SUCCESS.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
