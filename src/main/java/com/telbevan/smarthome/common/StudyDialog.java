/*
 * A three-row dialog built from dialog_study in the MyDialog style, with every row wired to this
 * one click handler; subclasses may relabel tv_changename after construction.
 */
package com.telbevan.smarthome.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;

/**
 * 长按按键的选项对话框：重命名（可无）、学习/删除学习、取消。
 * The dialog closes itself when a row is picked, then calls the caller back.
 */
public class StudyDialog extends Dialog implements View.OnClickListener {

	public interface OnChangeName {
		void changName();
	}

	public interface onProcessStudy {
		void onProcess();
	}

	private OnChangeName mOnChangeName;
	private onProcessStudy mOnProcessStudy;
	protected TextView tv_changename;
	private TextView tv_process;

	public StudyDialog(Context context, OnChangeName onChangeName, onProcessStudy onProcessStudy) {
		super(context, R.style.MyDialog);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// nothing.
		setContentView(R.layout.dialog_study);
		mOnChangeName = onChangeName;
		mOnProcessStudy = onProcessStudy;
		tv_changename = (TextView) findViewById(R.id.tv_changename);
		tv_process = (TextView) findViewById(R.id.tv_process);
		// 没有重命名时隐藏该行
		tv_changename.setVisibility(onChangeName == null ? View.GONE : View.VISIBLE);
		tv_changename.setOnClickListener(this);
		tv_process.setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public StudyDialog(Context context, onProcessStudy onProcessStudy) {
		// Without a rename callback, the rename row is hidden.
		this(context, null, onProcessStudy);
	}

	/** 学习或删除学习的文字 */
	public void setProcessTitle(String title) {
		tv_process.setText(title);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first for every row, including cancel, which has no callback of its own.
		dismiss();
		if (v.getId() == R.id.tv_changename) {
			// The rename row is hidden whenever mOnChangeName is null, so a tap on it always finds
			// a listener.
			mOnChangeName.changName();
		} else if (v.getId() == R.id.tv_process) {
			mOnProcessStudy.onProcess();
		}
	}
}
