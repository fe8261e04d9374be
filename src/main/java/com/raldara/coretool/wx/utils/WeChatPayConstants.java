/*
 * Holds the WeChat Pay app ID, API key and merchant ID; AppRegister reads APP_ID.
 */
package com.raldara.coretool.wx.utils;

public class WeChatPayConstants {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String API_KEY  = "YOUR_WECHAT_API_KEY";
	public static final String MCH_ID  = "YOUR_WECHAT_MCH_ID";

}
