/*
 * Turns each request and response passed to the IFormatPrinter callbacks into one text block and
 * logs it under the NetworkFace::Http tag through NetworkFace.logger. Requests are logged at debug
 * level. Responses go through print, which uses debug for a successful response and error for any
 * other. The JSON variants append the body text, while the file variants write "Body: omitted" in
 * its place.
 */
package com.valledor.networkface.log;

import com.valledor.networkface.launcher.NetworkFace;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Prints requests and responses as plain text blocks through NetworkFace's logger, so they show
 * only while its log is open. Failed responses are printed as errors.
 */
public class DefaultFormatPrinter implements IFormatPrinter {

    private static final String TAG = "NetworkFace::Http";
    private static final String LINE = "\n";

    @Override
    public void printJsonRequest(Request request, String bodyString) {
        NetworkFace.logger.d(TAG, requestText(request) + "Body:" + LINE + bodyString);
    }

    @Override
    public void printFileRequest(Request request) {
        NetworkFace.logger.d(TAG, requestText(request) + "Body: omitted");
    }

    @Override
    public void printJsonResponse(long tookMs, boolean isSuccessful, int code, String headers, MediaType contentType,
                                  String bodyString, List<String> segments, String message, String responseUrl) {
        // String concatenation prints a null contentType as "null" rather than failing.
        String text = responseText(tookMs, code, headers, segments, message, responseUrl)
                + "Content-Type: " + contentType + LINE + "Body:" + LINE + bodyString;
        print(isSuccessful, text);
    }

    @Override
    public void printFileResponse(long tookMs, boolean isSuccessful, int code, String headers,
                                  List<String> segments, String message, String responseUrl) {
        print(isSuccessful, responseText(tookMs, code, headers, segments, message, responseUrl) + "Body: omitted");
    }

    private static String requestText(Request request) {
        // The header text follows the method and URL line directly, so the first request line
        // reads like "--> GET <url>".
        return "--> " + request.method() + " " + request.url() + LINE + request.headers();
    }

    private static String responseText(long tookMs, int code, String headers, List<String> segments,
                                       String message, String responseUrl) {
        // For example, code 200, message "OK", 35 ms and segments [api, user] give "<-- 200 OK
        // <url> (35ms) [api, user]" followed by the headers on the next line.
        return "<-- " + code + " " + message + " " + responseUrl + " (" + tookMs + "ms) " + segments + LINE + headers;
    }

    /**
     * Only the log level depends on success; the text is the same either way.
     */
    private static void print(boolean isSuccessful, String text) {
        if (isSuccessful) {
            NetworkFace.logger.d(TAG, text);
        } else {
            NetworkFace.logger.e(TAG, text);
        }
    }
}
