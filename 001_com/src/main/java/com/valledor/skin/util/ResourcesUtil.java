/*
 * Fetches colors, drawables and color state lists, using the theme-aware framework overload from
 * Marshmallow on and the theme-less one before it. It also tells app resource ids from framework
 * ids by their package byte. The Context overloads take the resources and theme from the context.
 */
package com.valledor.skin.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

@SuppressWarnings("deprecation")
public class ResourcesUtil {
    public static int getColor(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        return getColor(resources, resId, theme);
    }

    public static int getColor(Resources resources, int resId, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(resId, theme);
        } else {
            // Before M the theme argument is dropped.
            return resources.getColor(resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        return getDrawable(resources, resId, theme);
    }

    public static Drawable getDrawable(Resources resources, int resId, Resources.Theme theme) {
        return resources.getDrawable(resId, theme);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        return getColorStateList(resources, resId, theme);
    }

    public static ColorStateList getColorStateList(Resources resources, int resId, Resources.Theme theme) {
        ColorStateList colorStateList = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorStateList = resources.getColorStateList(resId, theme);
        } else {
            colorStateList = resources.getColorStateList(resId);
        }
        return colorStateList;
    }

    /**
     * The top byte of an id is its package, so 0x7f0a0012 >> 24 gives 0x7f, an app resource, and
     * framework ids such as 0x01080000 give 0x01. The mask drops the sign bits that the arithmetic
     * shift copies in for ids at or above 0x80000000.
     */
    public static boolean isAppRes(int id){
        return ((id >> 24) & 0x000000ff) ==0x7f;
    }

    public static boolean isSystemRes(int id){
        return ((id >> 24) & 0x000000ff) ==0x01;
    }
}
