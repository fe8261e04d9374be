package com.dallavex.exception;

/**
 * 网络请求的错误，code 为 HTTP 状态码（401 表示会话失效），只有消息时为 -1
 */
public class NetException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode = -1;

	public NetException(String message) {
		super(message);
	}

	public NetException(int code, String message) {
		super(message);
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
