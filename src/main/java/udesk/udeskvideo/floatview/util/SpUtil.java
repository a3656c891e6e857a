/*
 * Stores and reads simple values in one app-private SharedPreferences file named by getSpName, so
 * every method shares the same keys. put picks the editor method from the value's runtime type and
 * get picks the getter from the default's type, so a value must be read back with a default of the
 * type it was stored as. Writes use apply, which updates memory at once and saves to disk
 * asynchronously.
 */
package udesk.udeskvideo.floatview.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpUtil {

    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString()
     * text and must be read back with a String default; a null object throws NullPointerException.
     */
    public static void put(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }

        editor.apply();
    }


    /**
     * Returns null when the default is null or of any other type. A key stored as a different type
     * than the default makes SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }


    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }


    /**
     * Removes every key in the shared file, including keys that other callers wrote.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }


    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);
        return sp.contains(key);
    }


    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(getSpName(), context.MODE_PRIVATE);
        return sp.getAll();
    }

    private static String getSpName() {
        return "fojing_sp";
    }

}
