package com.valledor.util;

import java.util.Locale;

/**
 * 系统信息工具类
 */
public class SystemUtil {

    /**
     * 当前系统语言, e.g. "zh", "en"
     */
    public static String getSystemLanguage() {
        // Read from the default locale on every call; nothing is cached.
        return Locale.getDefault().getLanguage();
    }
}
