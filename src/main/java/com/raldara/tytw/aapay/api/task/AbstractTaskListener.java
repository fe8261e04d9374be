/*
 * Default TaskListener that delivers on the UI thread unless built with false and ignores
 * progress. On cancel it sets a flag and aborts the last request passed to setHttpRequest, if any.
 */
package com.raldara.tytw.aapay.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractTaskListener implements TaskListener {

    private boolean isCanceled = false;
    private HttpRequestBase httpRequest = null;
    private boolean backForUI = true;

    public AbstractTaskListener() {
    }

    public AbstractTaskListener(boolean backForUI) {
        this.backForUI = backForUI;
    }

    @Override
    public boolean isBackForUI() {
        return this.backForUI;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public void cancel() {
        // The flag is set before the abort, so isCanceled is true even when no request was
        // registered.
        isCanceled = true;
        if (httpRequest != null) {
            httpRequest.abort();
        }
    }

    @Override
    public void onProgress(int totalSize, int progress, Bundle bundle) {

    }

    @Override
    public void setHttpRequest(HttpRequestBase httpRequest) {
        this.httpRequest = httpRequest;
    }

}
