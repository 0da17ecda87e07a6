/*
 * Builds a holder for the exception handler factory: the builder collects a listener, build asks
 * ExceptionHandlerFactory for its shared instance, and the holder then exposes that instance
 * through getHandlerFactory.
 */
package com.valledor.networkface.exception.handler;

import android.content.Context;

import com.valledor.networkface.exception.listener.ResponseExceptionListener;

import java.util.Objects;

/**
 * network error handler
 */

public class CommonExceptionHandler {

    private ExceptionHandlerFactory mHandlerFactory;

    private CommonExceptionHandler(Builder builder) {
        this.mHandlerFactory = builder.handlerFactory;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ExceptionHandlerFactory getHandlerFactory() {
        return mHandlerFactory;
    }


    public static final class Builder {
        private Context context;
        private ResponseExceptionListener exceptionListener;
        private ExceptionHandlerFactory handlerFactory;

        public Builder with(Context val) {
            Objects.requireNonNull(val, "NetworkFace::Context cannot be null!");
            context = val;
            return this;
        }

        public Builder responseExceptionListener(ResponseExceptionListener val) {
            Objects.requireNonNull(val, "NetworkFace::ResponseExceptionListener cannot be null!");
            exceptionListener = val;
            return this;
        }

        public CommonExceptionHandler build() {
            // createFactory keeps one instance per process, so only the first build decides the
            // listener; a later build with a different listener still gets the first one, and an
            // unset listener falls back to the default.
            handlerFactory = ExceptionHandlerFactory.createFactory(exceptionListener);
            return new CommonExceptionHandler(this);
        }
    }


}
