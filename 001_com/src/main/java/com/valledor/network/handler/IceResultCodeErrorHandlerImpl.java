/*
 * Turns backend responses whose code is not success into a ServerException inside an Rx chain, and
 * later maps a caught error to an int code, optionally showing an error message.
 * getResultCodeErrorHandler returns a pass-through Function that inspects only BaseResponse
 * values. handleResponseException unwraps a ResponseExceptionInfo: a wrapped ServerException gives
 * back the server's code and message, and any other wrapped error gives SERVER_ERROR_CODE (-2).
 * Anything not wrapped gives UNKNOWN_ERROR_CODE (-1). A single shared instance is created lazily.
 */
package com.valledor.network.handler;

import android.content.Context;

import com.valledor.base.utils.AppUtils;
import com.valledor.base.view.MessageLevel;
import com.valledor.network.BaseResponse;
import com.valledor.network.IceResponseCode;
import com.valledor.network.R;
import com.valledor.networkface.exception.ResponseExceptionInfo;
import com.valledor.networkface.exception.handler.DefaultExceptionHandler;
import com.valledor.networkface.exception.handler.ResultCodeErrorHandler;

import io.reactivex.functions.Function;

public class IceResultCodeErrorHandlerImpl implements ResultCodeErrorHandler {

    public static final int UNKNOWN_ERROR_CODE = -1;
    public static final int SERVER_ERROR_CODE = -2;

    /**
     * Volatile is needed for the double-checked locking below, so other threads never see a partly
     * constructed instance.
     */
    private static volatile IceResultCodeErrorHandlerImpl mInstance;

    private IceResultCodeErrorHandlerImpl() {
    }

    public static IceResultCodeErrorHandlerImpl getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (IceResultCodeErrorHandlerImpl.class) {
                if (mInstance == null) {
                    mInstance = new IceResultCodeErrorHandlerImpl();
                }
            }
        }
        return mInstance;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Function<T, T> getResultCodeErrorHandler() {
        return new Function<T, T>() {
            @Override
            public T apply(T data) throws Exception {
                // Values that are not a BaseResponse, such as raw lists, pass through without any
                // check.
                if (data instanceof BaseResponse) {
                    BaseResponse ice = (BaseResponse) data;
                    // A code equal to SUCCESS returns the data unchanged. Any other code throws
                    // with the server's code and msg copied, which ends the stream with that
                    // error.
                    if (ice.getCode() != IceResponseCode.SUCCESS) {
                        DefaultExceptionHandler.ServerException exception = new DefaultExceptionHandler.ServerException();
                        exception.code = ice.getCode();
                        exception.message = ice.getMsg();
                        throw exception;
                    }
                }
                return data;
            }
        };
    }

    /**
     * The return value is the same whether or not isShow is set; isShow only controls the message.
     * For example, a wrapped ServerException with code 401 returns 401 and shows its server
     * message.
     */
    public int handleResponseException(Context context, Throwable throwable, boolean isShow) {
        if (throwable instanceof ResponseExceptionInfo) {
            ResponseExceptionInfo exceptionInfo = (ResponseExceptionInfo) throwable;
            Throwable realThrowable = exceptionInfo.throwable;
            if (realThrowable instanceof DefaultExceptionHandler.ServerException) {
                if (isShow) {
                    AppUtils.showMessage(((DefaultExceptionHandler.ServerException) realThrowable).message, MessageLevel.ERROR, false, false);
                }
                return ((DefaultExceptionHandler.ServerException) realThrowable).code;
            } else {
                if (isShow) {
                    AppUtils.showMessage(exceptionInfo.message, MessageLevel.ERROR, false, false);
                }
                return SERVER_ERROR_CODE;
            }
        } else {
            // An error that was not wrapped carries no usable message, so the generic localized
            // unknown-error text is shown.
            if (isShow) {
                AppUtils.showMessage(context.getString(R.string.unknown_error), MessageLevel.ERROR, false, false);
            }

            return UNKNOWN_ERROR_CODE;
        }
    }
}
