/*
 * Shows toasts through one shared Toast. The first call creates it with that call's duration, and
 * later calls only swap the text and show it again. As a result, the duration stays the one the
 * first call chose. Rapid calls replace the text instead of queueing new toasts. The Toast keeps
 * the first caller's Context.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

	public static Toast mToast = null;
	
	public static void showToastShortOnce(Context context, String text){
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}else {
			mToast.setText(text);
		}
		mToast.show();
	}
	
	public static void showToastShortOnce(Context context, int id){
		if (mToast == null) {
			mToast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
		}else {
			mToast.setText(id);
		}
		mToast.show();
	}
	
	public static void showToastLongOnce(Context context, String text){
		if (mToast == null) {
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}else {
			mToast.setText(text);
		}
		mToast.show();
	}
	
	public static void showToastLongOnce(Context context, int id){
		if (mToast == null) {
			mToast = Toast.makeText(context, id, Toast.LENGTH_LONG);
		}else {
			mToast.setText(id);
		}
		mToast.show();
	}
}
