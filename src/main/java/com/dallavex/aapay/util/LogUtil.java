/*
 * Logging wrappers that drop empty messages and log only while isDebug is true; nothing in this
 * class changes that flag.
 */
package com.dallavex.aapay.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    private static boolean isDebug = true;

    /**
     * 返回子TAG
     */
    public static String makeLogTag(Class<?> cls) {
        // Prefixes the class's simple name with "LogUtil", e.g. Foo gives "LogUtilFoo".
        return TAG + cls.getSimpleName();
    }

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Each method returns the platform Log result, or 0 when logging is off or msg is null or
     * empty.
     */
    public static int d(String subTAG, String msg) {
        return isDebug && !TextUtils.isEmpty(msg) ? Log.d(subTAG, msg) : 0;
    }

    public static int i(String subTAG, String msg) {
        return isDebug && !TextUtils.isEmpty(msg) ? Log.i(subTAG, msg) : 0;
    }

    public static int e(String subTAG, String msg) {
        return isDebug && !TextUtils.isEmpty(msg) ? Log.e(subTAG, msg) : 0;
    }
}
