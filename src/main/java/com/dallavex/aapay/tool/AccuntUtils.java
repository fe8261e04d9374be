/*
 * Wraps the private "User" preferences file with typed save and read calls, each save committing
 * synchronously; getIntance hands out one shared instance. SharedPreferenceUtil opens the same
 * file, so keys written through either class are seen by the other.
 */
package com.dallavex.aapay.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AccuntUtils {
    public SharedPreferences sePreferences;
    private static AccuntUtils accuntUtils;

    public AccuntUtils(Context context) {
        if (sePreferences == null) {
            sePreferences = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        }
    }

    /**
     * Later calls return the cached instance and ignore the context they pass.
     */
    public static AccuntUtils getIntance(
            Context context) {
        if (accuntUtils == null) {
            accuntUtils = new AccuntUtils(context);
        }
        return accuntUtils;
    }

    public void saveStringValue(String key, String value) {
        Editor edit = sePreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void savePwdValue(String key, String value) {
        Editor edit = sePreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public void saveBooeanValue(String key, Boolean value) {
        Editor edit = sePreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void saveLongValue(String key, Long value) {
        Editor edit = sePreferences.edit();
        edit.putLong(key, value);
        edit.commit();

    }

    /**
     * Missing keys read as "", false or 0 in these getters.
     */
    public String getStringValue(String key) {
        return sePreferences.getString(key, "");
    }

    public boolean getBooleanValue(String key) {
        return sePreferences.getBoolean(key, false);
    }

    public long getLongValue(String key) {
        return sePreferences.getLong(key, 0);
    }

    /**
     * Removes every key in the "User" file, including ones written through SharedPreferenceUtil.
     */
    public void clear() {
        Editor edit = sePreferences.edit();
        edit.clear();
        edit.commit();
    }
}
