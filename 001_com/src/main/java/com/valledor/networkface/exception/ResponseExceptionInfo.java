/*
 * Throwable that pairs a caught exception with a numeric category from ERROR and a display
 * message; the message stays null until a handler assigns it.
 */
package com.valledor.networkface.exception;

/**
 * Network exception type {@link ERROR}
 */
public class ResponseExceptionInfo extends Throwable{
    public int error;
    public Throwable throwable;
    public String message;
    public ResponseExceptionInfo(Throwable throwable, int error) {
        this.throwable = throwable;
        this.error = error;
    }

    @Override
    public String toString() {
        // Only error and message are printed; the wrapped throwable is left out.
        return "ResponseException{" +
                "error=" + error +
                ", message='" + message + '\'' +
                '}';
    }
}
