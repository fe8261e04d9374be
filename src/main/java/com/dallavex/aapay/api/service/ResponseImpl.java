/*
 * A simple IResponse holding an ok flag and a payload. Failure is the negation of ok, and the
 * session-timeout and no-power checks always report false.
 */
package com.dallavex.aapay.api.service;

/**
 *
 * 描述:标准返回数据的实现
 *
 */
public class ResponseImpl<T> implements IResponse {

	private static final long serialVersionUID = 1L;

	private boolean ok;

	private T data;

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}

	@Override
	public boolean isFailed() {
		return !ok;
	}

	@Override
	public boolean isOK() {
		return ok;
	}

	@Override
	public boolean isSessionTimeout() {
		return false;
	}

	@Override
	public boolean isNoPower() {
		return false;
	}

	@Override
	public String getResult() {
		// Null data gives a null result rather than the string "null".
		return data == null ? null : data.toString();
	}
}
