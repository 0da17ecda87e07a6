/*
 * RxJava function, shaped for onErrorResumeNext, that turns an upstream error into a new error
 * Observable whose throwable comes from the shared ExceptionHandlerFactory.
 */
package com.valledor.networkface.exception.handler;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Exception output processing class
 */

public class HttpErrorHandlerFunc<T> implements Function<Throwable, Observable<T>> {
    private Context mContext;
    private static ExceptionHandlerFactory mFactory;

    public HttpErrorHandlerFunc(Context context) {
        this.mContext = context;
    }

    /**
     * init must run before any apply; until then the static factory is null and apply throws a
     * NullPointerException.
     */
    public static void init(ExceptionHandlerFactory factory) {
        mFactory = factory;
    }

    @Override
    public Observable<T> apply(Throwable e) throws Exception {
        return Observable.error(mFactory.handleException(mContext, e));
    }
}
