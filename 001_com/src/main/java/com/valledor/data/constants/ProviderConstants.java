/*
 * Builds content URIs for a settings provider. A base content URI comes from the authority, and
 * the antenna and vehicle URIs each append one path segment to it.
 */
package com.valledor.data.constants;

import android.content.ContentResolver;
import android.net.Uri;

public class ProviderConstants {
    private static final String AUTHORITY = "com.valledor.setting.provider.ConfigContentProvider";

    public static final Uri SETTING_CONFIG_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY);

    private final static String ANTENNA_PATH = "antenna";
    private final static String VEHICLE_PATH = "vehicle";

    public static final Uri ANTENNA_CONFIG_URI = Uri.withAppendedPath(SETTING_CONFIG_URI, ANTENNA_PATH);
    public static final Uri VEHICLE_CONFIG_URI = Uri.withAppendedPath(SETTING_CONFIG_URI, VEHICLE_PATH);

}
