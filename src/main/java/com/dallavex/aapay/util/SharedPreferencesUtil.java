/*
 * Keeps login credentials, third-party sign-in codes, location and assorted flags in the private
 * "configs" preferences file. The static preferences and editor are set only by the private
 * constructor, so getInstance must run before any call, including the static getters. Every setter
 * writes through the one shared editor and commits synchronously, except saveIMToken and
 * saveBindphone, which use apply.
 */
package com.dallavex.aapay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallavex.aapay.domain.mine.UserCertificate;

public class SharedPreferencesUtil {
    private static final String IS_FIRST_USE = "isFirstUse";
    private final static String LOGIN_NAME = "loginName";
    private final static String ACCESS_TOKEN = "accessToken";
    private final static String EXPIRES_IN = "expiresIn";
    private final static String REFRESH_TOKEN = "refreshToken";
    private final static String SCOPE = "scope";
    private final static String IM_TOKEN = "IMToken";
    private final static String BINDPHONE = "bindPhone";
    private final static String PRE_UPDATE_TIME = "pre_update_time";
    private static final String CONFIGS = "configs";
    private static final String GET_PHONE = "getPhone";
    private static final String LOCATION_CONSENT_PENDING = "hasLocation";
    private static final String GET_WX_CODE = "getWxCode";
    private static final String GET_WX_OPENID = "getOpenId";

    private static SharedPreferences sharedPreferences = null;
    private static SharedPreferences.Editor editor;

    private static SharedPreferencesUtil sharedPreferencesUtil;
    private static final String LOCATION = "location";

    private SharedPreferencesUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(CONFIGS, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Reads true when the key is absent, as do isLocationConsentPending and isFirstUse.
     */
    public static  Boolean getPhone() {
        return sharedPreferences.getBoolean(GET_PHONE,true);
    }

    public static  Boolean isLocationConsentPending() {
        return sharedPreferences.getBoolean(LOCATION_CONSENT_PENDING,true);
    }

    public static  String getOpenId() {
        return sharedPreferences.getString(GET_WX_OPENID,"");
    }
    public void setOpenId(String code) {
        editor.putString(GET_WX_OPENID,code);
        editor.commit();
    }

    public static String getWxCode() {
        return sharedPreferences.getString(GET_WX_CODE,"");
    }
    public  void setWxCode(String code) {
        editor.putString(GET_WX_CODE,code);
        editor.commit();
    }

    /**
     * The first caller's context opens the file; later calls return the same instance.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (sharedPreferencesUtil == null) {
            sharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return sharedPreferencesUtil;
    }

    public void setGetPhone(Boolean isGet) {
        editor.putBoolean(GET_PHONE,isGet);
        editor.commit();
    }
    public void setLocationConsentPending(Boolean pending) {
        editor.putBoolean(LOCATION_CONSENT_PENDING,pending);
        editor.commit();
    }

    public boolean isFirstUse() {
        return sharedPreferences.getBoolean(IS_FIRST_USE,true);
    }

    public void setFirstUse(boolean isFirstUse) {
        editor.putBoolean(IS_FIRST_USE, isFirstUse);
        editor.commit();
    }
    public long getPreUpdateTime() {
        return sharedPreferences.getLong(PRE_UPDATE_TIME, 0);
    }

    public void setPreUpdateTime(long preUpdateTime) {
        editor.putLong(PRE_UPDATE_TIME,preUpdateTime);
        editor.commit();
    }

    /**
     * Coordinates are kept as strings and read as "0" when never set.
     */
    public String getLatitude() {
        return sharedPreferences.getString("latitude", "0");
    }

    public void setLatitude(String value) {
        editor.putString("latitude", value);
        editor.commit();
    }

    public String getLongitude() {
        return sharedPreferences.getString("longitude", "0");
    }

    public void setLongitude(String value) {
        editor.putString("longitude", value);
        editor.commit();
    }


    /**
     * Likes are stored under the activity id's decimal text, e.g. 42 under "42", in the same file
     * as every other key. isLikeEvent reads the value back, false if absent.
     */
    public void setLikesEventID(Long activityId, boolean isLike) {
        editor.putBoolean(String.valueOf(activityId), isLike);
        editor.commit();
    }
    /**
     * setCheck and getCheck take any key and read false when it is absent, unlike getBooleanValue,
     * which reads true.
     */
    public void setCheck(String key, boolean isLike) {
        editor.putBoolean(key, isLike);
        editor.commit();
    }
    public boolean getCheck(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
    public boolean isLikeEvent(Long activityId) {
        return sharedPreferences.getBoolean(String.valueOf(activityId), false);
    }

    public String getLocation() {
        return sharedPreferences.getString(LOCATION, "");
    }

    public void setLocation(String value) {
        editor.putString(LOCATION, value);
        editor.commit();
    }

    /**
     * Stores the expiry as an absolute time: an expiresIn of 7200 seconds saved at time T gives T
     * + 7,200,000 ms, with 1000L keeping the product in long arithmetic. The bind-phone value is
     * saved as its string form, and the push token is stored as the IM token that getIMToken
     * reads.
     */
    public void saveUserCertificate(UserCertificate userCertificate) {
        editor.putString(LOGIN_NAME, userCertificate.getLoginName());
        editor.putString(ACCESS_TOKEN, userCertificate.getAccessToken());
        editor.putLong(EXPIRES_IN, System.currentTimeMillis()+userCertificate.getExpiresIn()*1000L);
        editor.putString(REFRESH_TOKEN, userCertificate.getRefreshToken());
        editor.putString(SCOPE, userCertificate.getScope());
        editor.putString(IM_TOKEN, userCertificate.getPushToken());
        editor.putString(BINDPHONE, userCertificate.getUserinfo().getBindPhone()+"");
        editor.commit();
    }

    /**
     * Drops the tokens, expiry, scope, IM token, bind phone, sign-in code and open id, but keeps
     * the login name, so getLoginName still returns it afterwards.
     */
    public void clearUserCertificate() {
        editor.remove(GET_WX_CODE);
        editor.remove(GET_WX_OPENID);
        editor.remove(ACCESS_TOKEN).remove(EXPIRES_IN).remove(REFRESH_TOKEN).remove(SCOPE).remove(IM_TOKEN).remove(BINDPHONE);
        editor.commit();
    }

    public String getAccessToken() {
        return sharedPreferences.getString(ACCESS_TOKEN, "");
    }

    public String getLoginName() {
        return sharedPreferences.getString(LOGIN_NAME, "");
    }

    /**
     * Returns -1 when no certificate has been saved or after clearUserCertificate.
     */
    public long getExpires() {
        return sharedPreferences.getLong(EXPIRES_IN, -1);
    }


    /**
     * apply writes to disk asynchronously, so a read right after sees the new value in memory
     * while the file write may still be pending.
     */
    public void saveIMToken(String token) {
        editor.putString(IM_TOKEN, token);
        editor.apply();
    }

    public String getIMToken() {
        return sharedPreferences.getString(IM_TOKEN, "");
    }

    public void saveBindphone(String bindphone) {
        editor.putString(BINDPHONE, bindphone);
        editor.apply();
    }

    public String getBindphone() {
        return sharedPreferences.getString(BINDPHONE, "");
    }

    public void saveBooeanValue(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Defaults to true for absent keys, so an unset flag reads as on.
     */
    public boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, true);
    }
}
