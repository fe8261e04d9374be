/*
 * Generic one-method callback that hands a single result of type T to a listener.
 */
package com.dallavex.aapay.rong;

public interface DaoResultCallBack<T> {
	public void onCallBack(T chatUserInfo);
}
