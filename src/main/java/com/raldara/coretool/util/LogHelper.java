/*
 * Writes a debug-level log line; String.valueOf turns a null message into the text "null".
 */
package com.raldara.coretool.util;

import android.util.Log;

public class LogHelper {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
