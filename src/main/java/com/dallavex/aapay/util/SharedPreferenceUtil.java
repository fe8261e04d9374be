/*
 * Offers the same typed read and write calls over the private "User" file as AccuntUtils, sharing
 * its keys, but keeps the preferences private and has no clear method. getInstance keeps one
 * instance built from the first caller's context.
 */
package com.dallavex.aapay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferenceUtil {
    private SharedPreferences sPreferences;
    private static SharedPreferenceUtil sharedPreferenceUtil;


    public SharedPreferenceUtil(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        }
    }

    /**
     * Later calls return the cached instance and ignore the context they pass.
     */
    public static SharedPreferenceUtil getInstance(
            Context context) {
        if (sharedPreferenceUtil == null) {
            sharedPreferenceUtil = new SharedPreferenceUtil(context);
        }
        return sharedPreferenceUtil;
    }

    /**
     * Every save commits synchronously before returning.
     */
    public void saveStringValue(String key, String value) {
        Editor edit = sPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void savePwdValue(String key, String value) {
        Editor edit = sPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void saveBooeanValue(String key, Boolean value) {
        Editor edit = sPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void saveLongValue(String key, Long value) {
        Editor edit = sPreferences.edit();
        edit.putLong(key, value);
        edit.commit();

    }

    /**
     * Absent keys read as "", false or 0.
     */
    public String getStringValue(String key) {
        return sPreferences.getString(key, "");
    }

    public boolean getBooleanValue(String key) {
        return sPreferences.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return sPreferences.getLong(key, 0);
    }


}
