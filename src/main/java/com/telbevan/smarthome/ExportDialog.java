/*
 * Shows the data dialog layout with a title you can set and a cancel text. Tapping cancel
 * dismisses the dialog and then notifies the listener given to the constructor, if there is one.
 * The dialog can't be cancelled by back press, so that tap is the only path to the callback shown
 * here.
 */
package com.telbevan.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;

public class ExportDialog extends Dialog implements View.OnClickListener {
	public interface OnCancelListener {
		void onCancel();
	}

	/**
	 * May be null; onClick checks it before calling.
	 */
	public ExportDialog.OnCancelListener mCancelListener;
	private TextView tv_title;

	public ExportDialog(Context context, ExportDialog.OnCancelListener onCancelListener) {
		super(context, R.style.data_dialog);
		this.mCancelListener = onCancelListener;
		createDialog(context);
	}

	private void createDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.data_dialog, null);
		setContentView(v);
		setCancelable(false);
		
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		tv_title = (TextView) v.findViewById(R.id.tv_name);
		
		tv_cancel.setOnClickListener(this);
	}
	
	/**
	 * Takes a string resource id, not text. Does nothing if the layout had no title view.
	 */
	public void setName(int stringId){
		if (tv_title!=null) {
			tv_title.setText(stringId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// Dismisses before the callback runs, so the listener sees the dialog already closed.
			dismiss();
			if (this.mCancelListener != null) {
				mCancelListener.onCancel();
			}
			break;
		default:
			break;
		}
	}
}
