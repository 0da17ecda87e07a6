/*
 * Reports the full physical display size in pixels. Each getter fills a new DisplayMetrics through
 * getRealMetrics, so every call queries the window manager again.
 */
package com.valledor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    /**
     * 屏幕的实际高度(px), 含被隐藏的导航栏/状态栏
     */
    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * 屏幕的实际宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, unlike getMetrics, includes areas that system bars cover.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
