package com.raldara.tytw.aapay.api.service;

import java.io.Serializable;

/**
 * 服务请求统一响应Data
 * 
 */
public interface IResponse extends Serializable {
	
	/**
	 * 请求的数据内容
	 * 
	 * @return
	 */
	Object getData();

	/**
	 * 请求的服务端响应结果
	 * @return
	 */
	String getResult();
	
	/**
	 * 响应错误
	 * 
	 * @return
	 */
	boolean isFailed();

	/**
	 * 响应OK
	 * 
	 * @return
	 */
	boolean isOK();
		
	/**
	 * Session Timeout
	 * 
	 * @return
	 */
	boolean isSessionTimeout();
	
	/**
	 * User has no power for action
	 * 
	 * @return
	 */
	boolean isNoPower();
	
}
