/*
 * Wraps one private SharedPreferences file and stores strings, and objects serialized to JSON with
 * Gson, under string keys. init must run before any read or write. Later init calls are ignored,
 * so the first context and file name stay in effect.
 */
package com.valledor.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valledor.util.log.LogUtils;

public class SharedPreferencesUtils {

    private volatile static boolean isInit;
    private static SharedPreferences sharedPreferences;
    private static Gson gson;

    private SharedPreferencesUtils() {
    }

    public static SharedPreferencesUtils getInstance() {
        return SharesPreferencesUtilsHolder.INSTANCE;
    }

    public void init(Context context, String fileName) {
        if (isInit) {
            return;
        }
        LogUtils.d("SharedPreferencesUtils >> Initialized SharedPreferencesUtils << ");
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        gson = new Gson();
        isInit = true;
    }

    public <T> void save(T data) {
        // The key is the object's runtime class name, so get(Class) finds the value only when
        // asked for that exact class.
        save(data.getClass().getName(), data);
    }

    public <T> void save(String key, T data) {
        String json = gson.toJson(data);
        saveString(key, json);
    }

    public void saveString(String key, String value) {
        checkInit();
        // apply() updates the in-memory value at once and writes to disk in the background.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public <T> T get(Class<T> dataType) {
        return get(dataType.getName(), dataType);
    }

    public <T> T get(String key, Class<T> dataType) {
        String json = getString(key);
        // getString returns "" for a missing key, so an absent value and an empty value both give
        // null here.
        if (json == null || json.length() == 0) {
            return null;
        }
        return gson.fromJson(json, dataType);
    }

    public String getString(String key) {
        checkInit();
        return sharedPreferences.getString(key, "");
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    private void checkInit() {
        if (!isInit) {
            throw new IllegalStateException("SharedPreferencesUtils must be initialized");
        }
    }

    private static class SharesPreferencesUtilsHolder {
        private static SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();
    }

}
