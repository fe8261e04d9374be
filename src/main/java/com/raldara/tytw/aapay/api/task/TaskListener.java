/*
 * Callback for a Task: isBackForUI chooses whether onFinish runs on the UI thread, onFinish gets
 * the result Bundle, and cancel may abort the request given to setHttpRequest.
 */
package com.raldara.tytw.aapay.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public interface TaskListener {

    /**
     * 是否返回到主线程执行
     * 
     * @return
     */
    public abstract boolean isBackForUI();

    public abstract void onProgress(int totalSize, int progress, Bundle bundle);

    public abstract void onFinish(Bundle bundle);

    public abstract boolean isCanceled();

    public abstract void cancel();

    public abstract void setHttpRequest(HttpRequestBase mHttpRequest);
}
