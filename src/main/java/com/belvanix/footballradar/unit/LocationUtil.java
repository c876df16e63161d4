package com.belvanix.footballradar.unit;

import android.content.Context;

/**
 * 本地保存的设置（first_use、push_msg、language、self_login、username、password）
 */
public class LocationUtil {
	private static final String INIT_NAME = "footballradar_init";

	public static String readInit(Context context, String key, String def) {
		return context.getSharedPreferences(INIT_NAME, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void writeInit(Context context, String key, String value) {
		context.getSharedPreferences(INIT_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
