/*
 * Classifies an OkHttp MediaType by substring tests on its type and subtype, and isParseable ORs
 * those tests to decide whether a body counts as readable text. Each helper returns false on a
 * null media type instead of throwing, so callers can pass a missing content type straight in.
 */
package com.valledor.networkface.utils;

import okhttp3.MediaType;

public class MediaTypeUtils {
    public static boolean isParseable(MediaType mContentType) {
        return mContentType != null && mContentType.type() != null && (isText(mContentType) || isPlain(mContentType) || isJson(mContentType) || isForm(mContentType) || isHtml(mContentType) || isXml(mContentType));
    }

    public static boolean isText(MediaType mMediaType) {
        // The type is compared exactly, without lowercasing, unlike the subtype checks below.
        return mMediaType != null && mMediaType.type() != null && "text".equals(mMediaType.type());
    }

    public static boolean isPlain(MediaType mMediaType) {
        return mMediaType != null && mMediaType.subtype() != null && mMediaType.subtype().toLowerCase().contains("plain");
    }

    public static boolean isJson(MediaType mMediaType) {
        // The lowercase contains test also accepts suffixed or vendor subtypes, so
        // application/vnd.api+json counts as JSON.
        return mMediaType != null && mMediaType.subtype() != null && mMediaType.subtype().toLowerCase().contains("json");
    }

    public static boolean isXml(MediaType mMediaType) {
        return mMediaType != null && mMediaType.subtype() != null && mMediaType.subtype().toLowerCase().contains("xml");
    }

    public static boolean isHtml(MediaType mMediaType) {
        return mMediaType != null && mMediaType.subtype() != null && mMediaType.subtype().toLowerCase().contains("html");
    }

    public static boolean isForm(MediaType mMediaType) {
        return mMediaType != null && mMediaType.subtype() != null && mMediaType.subtype().toLowerCase().contains("x-www-form-urlencoded");

    }

}
