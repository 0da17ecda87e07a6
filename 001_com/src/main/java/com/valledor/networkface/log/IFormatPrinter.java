/*
 * Contract for printing HTTP traffic, with separate calls for JSON and file bodies on the request
 * and response sides; the response calls also carry timing, status, headers, path segments and
 * URL.
 */
package com.valledor.networkface.log;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;

public interface IFormatPrinter {
    void printJsonRequest(Request request, String bodyString);

    void printJsonResponse(long tookMs, boolean isSuccessful, int code, String headers, MediaType contentType, String bodyString, List<String> segments, String message, String responseUrl);

    void printFileRequest(Request request);

    void printFileResponse(long tookMs, boolean isSuccessful, int code, String headers, List<String> segments, String message, String responseUrl);
}
