/*
 * Builds and immediately shows an AlertDialog with OK and Cancel buttons; only OK reaches the
 * listener, after the dialog is dismissed.
 */
package com.telbevan.smarthome.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.telbevan.haidian_ismart.R;

/**
 * 确认对话框：标题、图标（-1 表示没有）、可选的输入框，确定时回调 sure()。
 */
public class DialogUtils {

	public interface DialogListener {
		void sure();
	}

	/**
	 * listener must not be null, since OK calls it without a check; context must be able to show a
	 * dialog, such as an Activity. iconId -1 skips the icon, and a null view leaves the dialog
	 * without custom content.
	 */
	public static void createDialog(Context context, View view, int titleId, int iconId, final DialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);
		if (iconId != -1) {
			builder.setIcon(iconId);
		}
		if (view != null) {
			builder.setView(view);
		}
		builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				listener.sure();
			}
		});
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
