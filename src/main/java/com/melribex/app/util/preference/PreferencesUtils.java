/*
 * Wraps one private SharedPreferences file named by PREFERENCE_NAME. Each put or remove opens its
 * own editor and commits at once, so the value is written when the call returns.
 */
package com.melribex.app.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（用户信息、登录信息、登录方式）
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "melribex";

    private SharedPreferences preferences;

    public PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously on the calling thread; its boolean result is ignored.
        preferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
