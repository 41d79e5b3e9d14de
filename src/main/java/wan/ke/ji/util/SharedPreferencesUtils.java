/*
 * Static helpers that read and write booleans and strings in one private preferences file, which
 * is fetched from the context on each call.
 */
package wan.ke.ji.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and flags, all in the one "config" preferences file.
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// apply() updates memory at once and writes to disk in the background, so a following get
		// sees the value, but a crash just after may lose it.
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}
}
