package com.valledor.networkface.exception;

/**
 * retrofit2 not found baseUrl <br>
 */
public class BaseUrlNullException extends RuntimeException {

    /**
     * Carries no message, so getMessage() returns null for this form.
     */
    public BaseUrlNullException() {
    }

    public BaseUrlNullException(String message){
        super(message);
    }
}
