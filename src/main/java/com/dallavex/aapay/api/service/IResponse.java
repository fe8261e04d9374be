/*
 * Serializable view of a service call's outcome: its data, success and failure flags, and a result
 * string.
 */
package com.dallavex.aapay.api.service;

import java.io.Serializable;

/**
 * 
 * 描述:标准返回数据
 *
 */

public interface IResponse extends Serializable {
	/**
	 * 获取返回数据
	 * @return
	 */
	public Object getData();

	public boolean isFailed();

	public boolean isOK();

	
	public boolean isSessionTimeout();
	
	public boolean isNoPower();
	
	public String getResult();



	

}
