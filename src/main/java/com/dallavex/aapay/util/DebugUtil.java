/*
 * Logs errors under one tag: throwables are logged only in debug mode, while traceLog leaves that
 * choice to LogUtil.e.
 */
package com.dallavex.aapay.util;

import android.util.Log;

public class DebugUtil {
    private static final String TAG = "DebugUtil";

    public static void traceThrowableLog(Throwable throwable) {
        if (LogUtil.isDebug()) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    public static void traceLog(String msg) {
        LogUtil.e(TAG, msg);
    }
}
