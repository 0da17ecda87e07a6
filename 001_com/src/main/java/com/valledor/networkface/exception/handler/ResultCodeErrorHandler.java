package com.valledor.networkface.exception.handler;

import io.reactivex.functions.Function;

/**
 * result code error handler
 */

public interface ResultCodeErrorHandler {
    <T> Function<T, T> getResultCodeErrorHandler();
}
