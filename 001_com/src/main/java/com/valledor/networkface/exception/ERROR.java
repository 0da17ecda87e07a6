package com.valledor.networkface.exception;

/**
 * Appointment Exception error code
 * -1: unknown error
 * 1: HttpException
 * 2: JsonParseException || JSONException || ParseException || MalformedJsonException
 * 3: ConnectException
 * 4: SSLException
 * 5: ConnectTimeoutException || SocketTimeoutException
 * 6: CompositeException
 */

public class ERROR {
    /**
     * Codes below are what DefaultExceptionHandler stores in ResponseExceptionInfo.error; server
     * codes from ServerException share the same field.
     */
    public static final int UNKNOWN          = -1;
    public static final int HTTP_ERROR       = 1;
    public static final int PARSE_ERROR      = 2;
    public static final int NETWORK_ERROR    = 3;
    public static final int SSL_ERROR        = 4;
    public static final int TIMEOUT_ERROR    = 5;
    public static final int MULTIPLE_ERROR   = 6;
}
