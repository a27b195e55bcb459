/*
 * Wraps android.util.Log so that each message is prefixed with its tag and "----". For example,
 * e("X", "boom") logs "X----boom" at error level. isDebug is a true constant, so every call logs.
 */
package com.telbevan.smarthome.Utils;

import android.util.Log;

public class Lg {

	private static final boolean isDebug = true;
	public static  void v(String TAG ,String msg){
		if(isDebug){
			Log.v(TAG, TAG+"----"+msg);
		}
	}
	public static  void d(String TAG ,String msg){
		if(isDebug){
			Log.d(TAG, TAG+"----"+msg);
		}
	}
	public static  void i(String TAG ,String msg){
		if(isDebug){
			Log.i(TAG, TAG+"----"+msg);
		}
	}
	public static  void e(String TAG ,String msg){
		if(isDebug){
			Log.e(TAG, TAG+"----"+msg);
		}
	}
}
