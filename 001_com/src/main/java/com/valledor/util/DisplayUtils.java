package com.valledor.util;

import android.content.Context;

/**
 * 显示尺寸工具类, 取自 Resources 的 DisplayMetrics (应用窗口可用的尺寸, 单位 px)
 */
public class DisplayUtils {

    /**
     * Read on each call with nothing cached; values are in px.
     */
    public static int getMetricsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMetricsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
