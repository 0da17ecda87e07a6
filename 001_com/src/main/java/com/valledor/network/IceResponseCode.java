package com.valledor.network;

/**
 * Application-level result codes carried in server responses, separate from HTTP status codes.
 */
public class IceResponseCode {
    public static final int NOT_LOGGED_IN = 201;//not logged in
    public static final int PARAM_ERROR = 202;//param error
    public static final int SYSTEM_BUSY = 300;//The system is busy. Please try the operation later.
    public static final int SYSTEM_REFUSE = 301;//System rejection
    /**
     * The success code is 100, not 0 or 200, so callers must compare against this constant.
     */
    public static final int SUCCESS = 100; //success

    /**
     * Shares the value 200 with HTTP OK, so do not confuse it with an HTTP status.
     */
    public static final int DEVICE_NO_FOUND = 200;

    /*    login      */
    public static final int LOGIN_ACCOUNT_NO_EXIST = 1001;            //account is not exists
    public static final int LOGIN_PASSWORD_MISTAKE = 1002;        //password mistake
    public static final int LOGIN_ACCOUNT_FROZEN = 1003;        //account is frozen
    public static final int LOGIN_ACCOUNT_UNAVAILABLE = 1004;        //account is unavailable
    public static final int LOGIN_ACCOUNT_TYPE_ERROR = 1005;        //account type error

    public static final int QX_NO_ACCOUNT_AVAILABLE = 3001;
    public static final int QX_ACCOUNT_NOT_PURCHASED = 3002;

    //downgrade
    public static final int NETWORK_BASE_STATION_UNAVAILABLE = 2001;            //base station fails

    // in_app_purchase
    public static final int PRODUCT_ID_NOT_EXIST = 4001;
}
