/*
 * Maps any Throwable from a network call to a ResponseExceptionInfo that carries one of the ERROR
 * codes and a short English message. The checks run from top to bottom and the first matching type
 * wins, so each exception gets exactly one category, and anything unmatched becomes UNKNOWN.
 */
package com.valledor.networkface.exception.handler;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.valledor.networkface.exception.ERROR;
import com.valledor.networkface.exception.ResponseExceptionInfo;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * default exception handler.
 */
public class DefaultExceptionHandler {

    private static final int BAD_GATEWAY = 502;
    private static final int UNAUTHORIZED = 401;
    private static final int NOT_FOUND = 404;
    private static final int FORBIDDEN = 403;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * Exception built elsewhere to report a failure agreed with the server; its code and message
     * are copied as they are into the result.
     */
    public static class ServerException extends Exception {
        public int code;
        public String message;
    }

    public static ResponseExceptionInfo handlerException(Throwable e){

        ResponseExceptionInfo ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException)e;
            ex = new ResponseExceptionInfo(e, ERROR.HTTP_ERROR);

            // Every status, whether listed or not, reaches the same branch, so all HTTP errors get
            // the message "Network error" and differ only by the status kept in the wrapped
            // HttpException.
            switch (httpException.code()){
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.message = "Network error";
                    break;
            }

        } else if (e instanceof ServerException){
            //Server exception agreed with server
            ServerException serverException = (ServerException)e;
            // The server's own code becomes the error value, so it can lie outside the ERROR
            // constants; for example, code 1001 yields error 1001 with the server's message.
            ex = new ResponseExceptionInfo(e, serverException.code);
            ex.message = serverException.message;
        }else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException){
            ex = new ResponseExceptionInfo(e, ERROR.PARSE_ERROR);
            ex.message = "Parse error";
        }else if (e instanceof ConnectException) {
            //Connection server failed
            ex = new ResponseExceptionInfo(e, ERROR.NETWORK_ERROR);
            ex.message = "Connection failed";
        }else if (e instanceof SSLException) {
            //SSL authentication failed
            ex = new ResponseExceptionInfo(e, ERROR.SSL_ERROR);
            ex.message = "Certificate validation failed";
        }else if (e instanceof ConnectTimeoutException
                || e instanceof SocketTimeoutException){
            //connection timeout
            ex = new ResponseExceptionInfo(e, ERROR.TIMEOUT_ERROR);
            // Both the Apache connect timeout and the java.net socket timeout map to
            // TIMEOUT_ERROR.
            ex.message = "Connection timeout";
        }
        else if (e instanceof CompositeException) {
            ex = new ResponseExceptionInfo(e, ERROR.MULTIPLE_ERROR);
            // CompositeException groups several failures; its own getMessage text is passed
            // through instead of a fixed string.
            ex.message = ((CompositeException) e).getMessage();
        }
        else {
            // A null or unrecognised throwable lands here with UNKNOWN, which is -1.
            ex = new ResponseExceptionInfo(e, ERROR.UNKNOWN);
            ex.message = "Unknown error";

        }
        return ex;
    }
}
