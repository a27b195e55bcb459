/*
 * Helpers to hide the soft keyboard and to check whether a table exists in an SQLite database.
 */
package com.telbevan.smarthome.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token must come from an attached view; 0 passes no hide flags.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 数据库中是否有这张表
	 */
	public static boolean tabIsExist(String tableName, SQLiteDatabase db) {
		if (tableName == null) {
			return false;
		}
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
				new String[] { tableName.trim() });
		// An empty cursor counts as no table; the cursor is closed before returning.
		boolean exist = cursor.moveToFirst() && cursor.getInt(0) > 0;
		cursor.close();
		return exist;
	}
}
