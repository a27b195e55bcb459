/*
 * Reads and writes int values in the app's private preferences file.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;

import com.telbevan.smarthome.constant.Constant;

/**
 * 读写应用的 SharedPreferences（文件 Constant.SharePerference）。
 */
public class SharePreferenceUtils {

	public static int getIntValue(Context context, String key, int defValue) {
		return context.getSharedPreferences(Constant.SharePerference, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		// commit writes synchronously and blocks until the value is stored; its success result is
		// ignored.
		context.getSharedPreferences(Constant.SharePerference, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
