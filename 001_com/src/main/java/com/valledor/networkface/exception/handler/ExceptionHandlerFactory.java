/*
 * Process-wide singleton that forwards each throwable to one ResponseExceptionListener and returns
 * whatever throwable that listener produces. It is created lazily by createFactory, using
 * double-checked locking on the volatile field.
 */
package com.valledor.networkface.exception.handler;

import android.content.Context;

import com.valledor.networkface.exception.listener.ResponseExceptionListener;

/**
 * exception from here to output to consumer
 */
public class ExceptionHandlerFactory {
    private static volatile ExceptionHandlerFactory instance;

    private ResponseExceptionListener responseExceptionListener;
    private ExceptionHandlerFactory(ResponseExceptionListener responseExceptionListener) {
        this.responseExceptionListener = responseExceptionListener;
    }

    /**
     * Package-private; it is reached through HttpErrorHandlerFunc, which emits the returned
     * throwable as the stream error.
     */
    Throwable handleException(Context context, Throwable throwable) {
        return responseExceptionListener.handleResponseException(context, throwable);
    }

    public static ExceptionHandlerFactory createFactory(ResponseExceptionListener exceptionListener) {
        if (instance == null) {
            synchronized (ExceptionHandlerFactory.class) {
                if (instance == null) {
                    // A null listener is replaced by ResponseExceptionListener.DEFAULT; once the
                    // instance exists, the arguments of later calls are ignored.
                    instance = new ExceptionHandlerFactory(exceptionListener = (exceptionListener == null
                            ? ResponseExceptionListener.DEFAULT : exceptionListener));
                }
            }
        }
        return instance;
    }
}
