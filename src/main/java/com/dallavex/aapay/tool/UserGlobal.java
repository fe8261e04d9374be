package com.dallavex.aapay.tool;

/**
 * 用户信息常量类
 */

public class UserGlobal {
	/**
	 * 手机号码
	 */
	public static final String USER_MOBILE = "mobile";
	
	/**
	 * 密码
	 */
	public static final String USER_PASSWORD = "password";
}
