/*
 * Keeps one app-wide SharedPreferences file in a static field, opened by getInstance, and stores
 * booleans directly and lists as Gson JSON strings. getInstance must run before any getter or
 * setter, because mSp stays null until then.
 */
package com.weltetro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences存储，列表以JSON保存
 */
public class SPUtil {

    private static SharedPreferences mSp;

    public static void getInstance(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static <T> List<T> getListData(String key, Class<T> cls) {
        String json = mSp.getString(key, null);
        if (json == null) {
            return new ArrayList<T>();
        }
        // The parameterized ArrayList type makes Gson build elements of cls rather than generic
        // maps; a missing key instead gives a new empty list.
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static <T> void putListData(String key, List<T> list) {
        mSp.edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
