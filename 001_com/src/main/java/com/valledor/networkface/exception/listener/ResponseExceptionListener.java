package com.valledor.networkface.exception.listener;

import android.content.Context;

import com.valledor.networkface.exception.handler.DefaultExceptionHandler;

/**
 * Turns a request failure into the Throwable that subscribers receive.
 */
public interface ResponseExceptionListener {

    /**
     * Used when no listener is configured: the built-in mapping to ResponseExceptionInfo.
     */
    ResponseExceptionListener DEFAULT = (context, throwable) -> DefaultExceptionHandler.handlerException(throwable);

    /**
     * The returned Throwable replaces the original; return the argument itself to keep it.
     */
    Throwable handleResponseException(Context context, Throwable throwable);
}
