/*
 * Wraps one SharedPreferences file in static methods. init must run before any getter or saver,
 * because until then prefs is null and every call throws NullPointerException. Saves use apply, so
 * the new value can be read back at once while the disk write finishes later.
 */
package ir.quanovo.bu.Api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, such as the sign-in flag and user id, in one private SharedPreferences file.
 */
public class sData {
    private static final String PREF_NAME = "QuanoVoPrefs";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Calling init again replaces the handle with one for the same file, so earlier saved
        // values stay visible.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
