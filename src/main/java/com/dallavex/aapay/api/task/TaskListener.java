/*
 * Callback that a task reports to: which thread runs onFinish, progress, the final Bundle, and
 * cancellation with an abortable request.
 */
package com.dallavex.aapay.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public interface TaskListener {
        boolean isBackForUI();

        void setHttpRequest(HttpRequestBase httpRequest);

        void onProgress(int totalSize, int curIndex, Bundle bExtra);

        void onFinish(Bundle data);

        boolean isCanceled();

        void cancel();
    }
