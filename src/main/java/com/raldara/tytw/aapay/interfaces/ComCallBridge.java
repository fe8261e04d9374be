/*
 * Shared relay: one component registers a callback, and others fire it with an id and a checked
 * flag. getInstance creates the single bridge on first use, and setOnMethodCallback keeps only one
 * listener, replacing any earlier one.
 */
package com.raldara.tytw.aapay.interfaces;

/**
 * 复用公共类控件回调， 自定义view 点击事件等回调
 */
public class ComCallBridge {

	static ComCallBridge mBridge;

	public interface OnComCallback {
		void doMethod(String id, boolean isCheck);
	}

	private OnComCallback mCallback;

	private ComCallBridge() {
	}

	public static ComCallBridge getInstance() {
		if (mBridge == null) {
			mBridge = new ComCallBridge();
		}
		return mBridge;
	}

	/**
	 * Does nothing while no callback is registered, so events fired before registration are lost.
	 */
	public void invokeMethod(String id, boolean isCheck) {
		if (mCallback != null) {
			mCallback.doMethod(id, isCheck);
		}
	}

	public void setOnMethodCallback(OnComCallback callback) {
		mCallback = callback;
	}
}
