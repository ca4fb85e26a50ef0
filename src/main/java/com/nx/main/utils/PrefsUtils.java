package com.nx.main.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Boolean settings in the default SharedPreferences. */
public class PrefsUtils {

	public static boolean getBooleanPref(Context context, String key, boolean def)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, def);
	}

	public static void putBooleanPref(Context context, String key, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
