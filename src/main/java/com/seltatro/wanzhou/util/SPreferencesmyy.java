/*
 * Reads and writes one private preferences file, choosing the typed accessor from the runtime type
 * of the value or of the default. Booleans and Integers keep their types. Anything else, Long and
 * Float included, is stored as its toString text.
 */
package com.seltatro.wanzhou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写：按值的类型存取
 */
public class SPreferencesmyy {

    private static final String NAME = "wanzhou";

    /** context为空（如Fragment尚未依附界面）时不写入 */
    public static void setData(Context context, String key, Object value) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates the in-memory values at once and writes to disk in the background,
        // without reporting a failure.
        editor.apply();
    }

    /** context为空时返回默认值 */
    public static Object getData(Context context, String key, Object defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter, so it must match how the key was written. For
        // example, a key saved as an Integer and read with a String default throws
        // ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // A null default is read through getString, so it suits only keys stored as strings.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
