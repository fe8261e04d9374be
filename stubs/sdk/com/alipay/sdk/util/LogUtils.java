// Stand-in for the Alipay SDK's log helper: writes to the Android log.
package com.alipay.sdk.util;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
