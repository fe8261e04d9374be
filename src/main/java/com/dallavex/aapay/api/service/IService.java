/*
 * Base for the HTTP services. A subclass sends a request and calls handleException, so that a
 * non-200 reply becomes a NetException. It then calls a getResponse method, which decodes the body
 * as UTF-8, parses it with fastjson and lets parseData wrap it in a ResponseImpl. getToken
 * supplies the stored access token for requests, and readClassAttr turns an object's field values
 * into a string map.
 */
package com.dallavex.aapay.api.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dallavex.aapay.domain.mine.UserCertificate;
import com.dallavex.aapay.util.LogUtil;
import com.dallavex.aapay.util.SharedPreferencesUtil;
import com.dallavex.exception.NetException;
import com.raldara.coretool.net.HttpReturn;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述:所有服务的基类
 */
public abstract class IService {

	public static final String TAG = "IService";

	/**
	 * 读取obj的领域
	 *
	 * @param obj
	 * @return
	 */
	protected Map<String, String> readClassAttr(Object obj) {
		// Reads the fields of the object's class and of its direct superclass only. Null values
		// and values whose toString is empty are skipped, and a superclass field replaces a
		// same-named entry because it is put later. An IllegalAccessException stops the scan, and
		// the map gathered so far is returned.
		Map<String, String> attributes = new HashMap<String, String>();
		try {

			Field[] fields = obj.getClass().getDeclaredFields();
			Field[] superClassField = obj.getClass().getSuperclass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);// 设置成可以访问private
				if (field.get(obj) != null && !TextUtils.isEmpty(field.get(obj).toString())) {
					attributes.put(field.getName(), field.get(obj).toString());
				}
			}

			for (Field field : superClassField) {
				field.setAccessible(true);
				if (field.get(obj) != null && !TextUtils.isEmpty(field.get(obj).toString())) {
					attributes.put(field.getName(), field.get(obj).toString());
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "readClassAttr Error:" + obj.getClass());
		}
		return attributes;
	}

	protected String getToken(Context context) {
		long expiresTime = SharedPreferencesUtil.getInstance(context).getExpires();
		String token = "";
		// Expiry is a millisecond timestamp: with expiresTime = now + 5000 the stored token is
		// returned, and with expiresTime <= now the result is the empty string.
		if (expiresTime > System.currentTimeMillis()) {
			token = SharedPreferencesUtil.getInstance(context).getAccessToken();
		} else {
			LogUtil.e(TAG, "expires error!");
		}
		return token;
	}

	/**
	 * 从网络返回的数据中获取数据
	 *
	 * @param result
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected <T> ResponseImpl getResponseData(Context c, HttpReturn result, Class<T> clz) throws UnsupportedEncodingException, NetException {
		T t = null;
		try {
			String str = new String(result.getBytes(), "UTF-8");
			android.util.Log.i("RESPONSE", str);
			// A body starting with { becomes one clz object and one starting with [ becomes a List
			// of clz. Any other body leaves t null, and any parse error becomes a NetException.
			if (str.startsWith("{")) {
				t = JSON.parseObject(str, clz);
			}else if(str.startsWith("[")){
				t = (T) JSON.parseArray(str, clz);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetException("抱歉，亲，您的请求服务器暂时无法响应");
		}
		return parseData(c, t, result);
	}

	protected <T> ResponseImpl getResponseStringData(Context c, HttpReturn result, Class<T> clz) throws UnsupportedEncodingException {
		String t = "";
		try {
			String str = new String(result.getBytes(), "UTF-8");
			android.util.Log.i("RESPONSE", str);
			// A decoding failure is only logged, and the empty string is passed on as the data.
			t=str;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseData(c, t, result);
	}

	/**
	 * 从网络返回的数据中获取数据
	 *
	 * @param result
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected <T> ResponseImpl getResponseListData(Context c, HttpReturn result, TypeReference<T> clz) throws UnsupportedEncodingException {
		T t = null;
		String str = new String(result.getBytes(), "UTF-8");
		android.util.Log.i("response  ", str);
		// There is no first-character check here, and a parse error reaches the caller unwrapped.
		t = JSON.parseObject(str, clz);
		return parseData(c, t, result);
	}

	private ResponseImpl parseData(Context c, Object t, HttpReturn result) {
		// Side effect: a parsed UserCertificate is saved to preferences before the response is
		// built.
		if (t instanceof UserCertificate) {
			UserCertificate userCertificate = (UserCertificate) t;
			SharedPreferencesUtil.getInstance(c).saveUserCertificate(userCertificate);
		}

		ResponseImpl response = new ResponseImpl();
		// Failure needs both a null result and a non-200 code. Code 200 with a null result is OK
		// with null data, and any non-null result is OK whatever the code.
		if (t == null && (result.code != HttpURLConnection.HTTP_OK)) {
			response.setOk(false);
		} else {
			response.setData(t);
			response.setOk(true);
		}
		return response;
	}



	/**
	 * 处理错误信息
	 *
	 * @param ret
	 * @throws NetException
	 */
	protected void handleException(HttpReturn ret) throws NetException {
		// Throws for every non-200 code: 401, 404, the body's error text, or a general message.
		if (ret.getCode() != HttpURLConnection.HTTP_OK) {
			switch (ret.getCode()) {
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					throw new NetException(ret.getCode(), "会话已失效,请重新登录");
				case HttpURLConnection.HTTP_NOT_FOUND:
					throw new NetException("请求地址有误");
				default:
					String str;
					try {
						str = new String(ret.getBytes(), "UTF-8");
						JSONObject jo = new JSONObject(str);
						if (jo.has("error")) {
							throw new NetException(jo.getString("error"));
						} else {
							throw new NetException("抱歉，亲，您的请求服务器暂时无法响应");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						throw new NetException("抱歉，亲，您的请求服务器暂时无法响应");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}
}
