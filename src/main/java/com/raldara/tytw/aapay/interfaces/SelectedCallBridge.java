/*
 * Shared relay for selection events: a page registers one callback, and others report an id, a
 * name and a checked state through invokeMethod. The single instance is created on the first
 * getInstance call.
 */
package com.raldara.tytw.aapay.interfaces;

/**
 * 复用公共选择提交页面
 */
public class SelectedCallBridge {

	static SelectedCallBridge mBridge;

	public interface OnSelectedCallback {
		void doMethod(Integer id, String name, boolean isCheck);
	}

	private OnSelectedCallback mCallback;

	private SelectedCallBridge() {
	}

	public static SelectedCallBridge getInstance() {
		if (mBridge == null) {
			mBridge = new SelectedCallBridge();
		}
		return mBridge;
	}

	/**
	 * Drops the event when no callback is set; a callback registered later does not receive it.
	 */
	public void invokeMethod(Integer id, String name, boolean isCheck) {
		if (mCallback != null) {
			mCallback.doMethod(id, name, isCheck);
		}
	}

	public void setOnMethodCallback(OnSelectedCallback callback) {
		mCallback = callback;
	}
}
