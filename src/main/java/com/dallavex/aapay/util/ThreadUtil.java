package com.dallavex.aapay.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    public static void runOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * Runs at once when called on the main thread, else posts to the main looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
