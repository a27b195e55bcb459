/*
 * Builds the learning dialog with the given theme; CustomerRemote creates one in findViews and
 * reuses it for every learning run.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Dialog;
import android.content.Context;

import com.telbevan.haidian_ismart.R;

/**
 * 学习中对话框：标题、进度条和取消按钮（RemoteLearning_cancel）。
 * The layout is set here, so callers can look the button up before show(). Back does not close
 * it; only the cancel button, a result or the time-out ends the learning.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog);
		setCancelable(false);
	}
}
