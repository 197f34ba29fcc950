/*
 * Static wrappers around two private SharedPreferences files, each looked up through the
 * application instance on every call. Writes use apply, so they take effect in memory at once and
 * reach disk in the background. Objects and lists are written through putString as Gson JSON and
 * read back through getString with an empty default, which marks an absent key.
 */
package com.sylario.common_library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sylario.common_library.base.BaseApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the app's preference file; objects and lists are stored as Gson JSON. The
 * global store is a second file for values kept apart from the user's data.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";
    private static final String GLOBAL_FILE_NAME = "global_data";

    private static SharedPreferences sp() {
        // The application must exist before any call, since every access goes through its
        // instance.
        return BaseApplication.Companion.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences globalSp() {
        return BaseApplication.Companion.getInstance().getSharedPreferences(GLOBAL_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putObject(String key, Object value) {
        // A new Gson is made on each call; a null value is written as the JSON text null and reads
        // back as null.
        putString(key, new Gson().toJson(value));
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T getObject(String key, Class<T> cls) {
        String json = getString(key, "");
        // E.g. after putObject(key, user) the stored JSON is parsed back into cls; a key never
        // written yields the empty default and so null.
        return json.isEmpty() ? null : new Gson().fromJson(json, cls);
    }

    public static void putList(String key, List<?> list) {
        putString(key, new Gson().toJson(list));
    }

    /**
     * An empty list when nothing is stored under the key.
     */
    public static <T> List<T> getList(String key, Type type) {
        String json = getString(key, "");
        // type must describe the whole list, e.g. a TypeToken type of List<Foo>, since a class
        // alone cannot carry the element type.
        return json.isEmpty() ? new ArrayList<T>() : new Gson().<List<T>>fromJson(json, type);
    }

    /**
     * Stores the value under its own type, so it is read back with the matching getter (an Integer
     * with getInt); any other object is stored as JSON.
     */
    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            // Boolean, Integer and String keep their native preference type; a Long or Float falls
            // through to JSON and must be read back with getObject.
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof String) {
            putString(key, (String) value);
        } else {
            putObject(key, value);
        }
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public static void putGlobalString(String key, String value) {
        // Writes to the second file, which remove never touches.
        globalSp().edit().putString(key, value).apply();
    }

    public static String getGlobalString(String key, String defValue) {
        return globalSp().getString(key, defValue);
    }
}
