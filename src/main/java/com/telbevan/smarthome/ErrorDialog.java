/*
 * Shows the fixed error layout as a centered dialog whose width is four-fifths of the screen.
 * Back-press cancelling is turned off, so tapping the cancel text is the only way shown here to
 * close it, and that tap dismisses the dialog.
 */
package com.telbevan.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.ScreenUtils;

public class ErrorDialog extends Dialog implements View.OnClickListener {
	public interface OnCancelListener {
		void onCancel();
	}

	public ErrorDialog(Context context) {
		super(context, R.style.data_dialog);
		createDialog(context);
	}

	private void createDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.error_dialog, null);
		setContentView(v);
		Window window = getWindow();
		final WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// The multiplication runs before the integer division, so a 1080-pixel screen gives 1080 *
		// 4 / 5 = 864. Writing 4 / 5 first would give zero.
		params.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
		window.setAttributes(params);
		setCancelable(false);
		
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
