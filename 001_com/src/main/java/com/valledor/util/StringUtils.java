/*
 * Strips a prefix or suffix only when the string starts or ends with it; otherwise, or when either
 * argument is null, the input comes back unchanged.
 */
package com.valledor.util;

/**
 * 字符串工具类
 *
 */
public final class StringUtils {

    public static String removePrefix( String sourceString, String prefix ) {

        if ( sourceString != null
                && prefix != null
                && sourceString.startsWith(prefix) ) {
            return sourceString.substring(prefix.length());
        }
        return sourceString;
    }


    public static String removeSuffix( String sourceString, String suffix ) {

        if ( sourceString != null
                && suffix != null
                && sourceString.endsWith(suffix) ) {
            // Example: removeSuffix("app.download", ".download") gives "app", and an empty suffix
            // matches any string and leaves it whole.
            return sourceString.substring(0, sourceString.length() - suffix.length());
        }
        return sourceString;
    }
}
