/*
 * Maps a launch or participate flag string to a status code.
 */
package com.dallavex.aapay.util;

import android.content.Context;

public class ToolUtil {
    /**
     * The flag must not be null. For example, "participate-2" gives "02", "error" passes through
     * unchanged, and any unknown flag gives "0".
     */
    public static String getStatus(Context context, String mFlag) {
        String status = mFlag.equals("launch-1") ? "1"
                : mFlag.equals("launch-2") ? "2"
                : mFlag.equals("launch01") ? "3"
                : mFlag.equals("launch02") ? "4"
                : mFlag.equals("participate-1") ? "01"
                : mFlag.equals("participate-2") ? "02"
                : mFlag.equals("participate01") ? "03"
                : mFlag.equals("error") ? "error"
                : "0";
        return status;
    }
}
