/*
 * Base listener that keeps a cancel flag, an optional HTTP request to abort and the backForUI
 * choice. backForUI defaults to true, so tasks deliver onFinish on the UI thread, and onProgress
 * does nothing.
 */
package com.dallavex.aapay.api.task;

import android.os.Bundle;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractTaskListener implements TaskListener {
		private boolean isCanceled = false;
		private HttpRequestBase httpRequest = null;
		private boolean backForUI = true;
		
		public AbstractTaskListener(){
		}

		public AbstractTaskListener(boolean backForUI) {
			this.backForUI = backForUI;
		}
		
		public boolean isBackForUI(){
			return backForUI;
		}

		public void onProgress(int totalSize, int curIndex, Bundle bExtra){}

		public boolean isCanceled(){
			return isCanceled;
		}

		/**
		 * Sets the flag first, then aborts the attached request only if setHttpRequest supplied
		 * one.
		 */
		public void cancel(){
			isCanceled = true;
			if(httpRequest != null) {
				httpRequest.abort();
			}
		}
		
		public void setHttpRequest(HttpRequestBase httpRequest){
			this.httpRequest = httpRequest;
		}
	}
