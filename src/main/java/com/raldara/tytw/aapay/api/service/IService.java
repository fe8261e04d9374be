/*
 * Base class for services that call the server. A subclass sends an HTTP request and passes the
 * HttpReturn to handleException, which turns non-200 statuses into NetException. It then passes
 * the HttpReturn to a getResponse method, which decodes the UTF-8 body with fastjson and wraps the
 * result in a ResponseImpl through parseData. parseData also stores any UserCertificate in
 * SharedPreferencesUtil, and getToken reads the saved access token back for later requests.
 */
package com.raldara.tytw.aapay.api.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.raldara.coretool.net.HttpReturn;
import com.raldara.tytw.aapay.domain.mine.UserCertificate;
import com.raldara.tytw.aapay.util.LogUtil;
import com.raldara.tytw.aapay.util.SharedPreferencesUtil;
import com.raldara.tytw.exception.NetException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class IService {
    public static final String TAG = "IService";

    /**
     * 将java类的属性封装成Map
     * 
     * @param obj
     * @return 返回map
     */
    protected Map<String, String> readClassAttr(Object obj) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // Only the object's own declared fields and those of its direct superclass are read;
            // fields of further ancestors are ignored, and static fields are included too.
            Field[] fields = obj.getClass().getDeclaredFields();
            Field[] superFields = obj.getClass().getSuperclass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // A field is skipped when its value is null or its toString is empty, so a String
                // field holding "" is left out while an int 0 becomes "0".
                if (field.get(obj) != null && !TextUtils.isEmpty(field.get(obj).toString())) {
                    map.put(field.getName(), field.get(obj).toString());
                }
            }
            // The superclass pass runs second, so a superclass field with the same name as a
            // subclass field overwrites that entry.
            for (Field field : superFields) {
                field.setAccessible(true);
                if (field.get(obj) != null && !TextUtils.isEmpty(field.get(obj).toString())) {
                    map.put(field.getName(), field.get(obj).toString());
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "readClassAttr Error:" + obj.getClass());
        }
        return map;
    }

    protected String getToken(Context context) {
        String token = "";
        long expires = SharedPreferencesUtil.getInstance(context).getExpires();
        // The stored expiry is compared with the current epoch milliseconds; at or before now the
        // token stays empty and requests go out without it.
        if (expires > System.currentTimeMillis()) {
            token = SharedPreferencesUtil.getInstance(context).getAccessToken();
        } else {
            LogUtil.e(TAG, "expires error!");
        }
        LogUtil.e(TAG, "token empty:" + TextUtils.isEmpty(token));
        return token;
    }

    protected <T> ResponseImpl getResponseData(Context context, HttpReturn httpReturn, Class<T> type)
            throws UnsupportedEncodingException, NetException {
        Object obj = null;
        try {
            String json = new String(httpReturn.getBytes(), "UTF-8");
            Log.i("RESPONSE", json);
            // The first character picks the parse: "{" gives one object of type, "[" gives a list
            // of type; any other start, including leading whitespace or an empty body, leaves obj
            // null.
            if (json.startsWith("{")) {
                obj = JSON.parseObject(json, type);
            } else if (json.startsWith("[")) {
                obj = JSON.parseArray(json, type);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON surfaces as the same NetException type that handleException throws,
            // with the generic server message.
            throw new NetException("抱歉，亲，您的请求服务器暂时无法响应");
        }
        return parseData(context, obj, httpReturn);
    }

    /**
     * 对于某些接口未返回json结构，如删除等接口需要判断是否 null.equals
     * 
     * @param context
     * @param httpReturn
     * @param type
     * @return
     * @throws UnsupportedEncodingException
     */
    protected <T> ResponseImpl getResponseStringData(Context context, HttpReturn httpReturn, Class<T> type)
            throws UnsupportedEncodingException {
        String obj = "";
        try {
            String json = new String(httpReturn.getBytes(), "UTF-8");
            Log.i("RESPONSE", json);
            // The raw body is kept as a string that is never null, so parseData marks even an
            // empty body as OK.
            obj = json;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return parseData(context, obj, httpReturn);
    }

    protected <T> ResponseImpl getResponseListData(Context context, HttpReturn httpReturn, TypeReference<T> type)
            throws UnsupportedEncodingException {
        String json = new String(httpReturn.getBytes(), "UTF-8");
        Log.i("response  ", json);
        // A TypeReference lets generic targets such as a list of a type be parsed; unlike in
        // getResponseData, parse errors propagate unwrapped.
        Object obj = JSON.parseObject(json, type);
        return parseData(context, obj, httpReturn);
    }

    private ResponseImpl parseData(Context context, Object obj, HttpReturn httpReturn) {
        // A parsed UserCertificate is saved to preferences before wrapping, so it persists
        // whatever the caller does with the response.
        if (obj instanceof UserCertificate) {
            UserCertificate certificate = (UserCertificate) obj;
            SharedPreferencesUtil.getInstance(context).saveUserCertificate(certificate);
        }
        ResponseImpl response = new ResponseImpl();
        // Only null data with a non-200 code is marked failed; for example, a 200 with null data
        // is OK with null data.
        if (obj == null && httpReturn.code != HttpStatus.SC_OK) {
            response.setOk(false);
        } else {
            response.setData(obj);
            response.setOk(true);
        }
        return response;
    }

    protected void handleException(HttpReturn httpReturn) throws NetException {
        if (httpReturn.getCode() != HttpStatus.SC_OK) {
            String message = null;
            switch (httpReturn.getCode()) {
            // The 401 code is kept in the exception so AbstractTask can detect it and send the
            // user to login.
            case HttpStatus.SC_UNAUTHORIZED:// 401，会话失效
                throw new NetException(httpReturn.getCode(), "会话已失效,请重新登录");
            case HttpStatus.SC_NOT_FOUND:
                throw new NetException("请求地址有误");
            default:
                try {
                    String json = new String(httpReturn.getBytes(), "UTF-8");
                    // Other statuses read the body as a JSON object and use its "error" string as
                    // the message when present.
                    JSONObject jObject = new JSONObject(json);
                    if (jObject.has("error")) {
                        message = jObject.getString("error");
                        throw new NetException(message);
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
