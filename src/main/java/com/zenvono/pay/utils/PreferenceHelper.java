/*
 * Wraps reads and writes of strings, longs, ints and booleans as static one-line helpers. Writes
 * use commit, which blocks until the value is on disk, so they complete before the method returns.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvono.pay.ZenvoNoPaySdk;

/**
 * Every value is stored in one private "config" preferences file, so keys
 * are shared across all callers.
 */
public class PreferenceHelper {

    public static void putString(Context context, String key, String value) {
        // The boolean result of commit is ignored, so a failed write is not reported.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns defValue when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // A null context falls back to the SDK's own context, so this getter alone accepts null.
        if (context!=null){
            return context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defValue);
        }else{
            return ZenvoNoPaySdk.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getInt(key, defValue);
        }
    }

    /**
     * Returns the preferences object so the caller can read back without fetching it again.
     */
    public static SharedPreferences putInt(Context context, String key, int value) {
        SharedPreferences state = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        state.edit().putInt(key, value).commit();
        return state;
    }

    public static SharedPreferences putBoolean(Context context, String key, boolean value) {
        SharedPreferences state = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        state.edit().putBoolean(key, value).commit();
        return state;
    }

    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * Boxed from the primitive result, so the value is never null.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
