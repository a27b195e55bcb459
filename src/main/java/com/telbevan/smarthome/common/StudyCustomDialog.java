/*
 * Reuses StudyDialog's layout with the rename row relabelled as delete, adapting its own two
 * callback interfaces into StudyDialog's.
 */
package com.telbevan.smarthome.common;

import android.content.Context;

import com.telbevan.haidian_ismart.R;

/**
 * 空调“更多”按键的选项对话框：删除、学习/删除学习、取消。
 * The rename row of StudyDialog serves as the delete row.
 */
public class StudyCustomDialog extends StudyDialog {

	public interface onDeleteCustom {
		void deleteCustom();
	}

	public interface onProcessStudy {
		void onProcess();
	}

	public StudyCustomDialog(Context context, final onDeleteCustom onDelete,
			final onProcessStudy onProcess) {
		// The rename adapter is never null, so the row stays visible.
		super(context, new OnChangeName() {

			@Override
			public void changName() {
				onDelete.deleteCustom();
			}
		}, new StudyDialog.onProcessStudy() {

			@Override
			public void onProcess() {
				onProcess.onProcess();
			}
		});
		// Relabelled only after the super constructor has looked up the view.
		tv_changename.setText(R.string.del_custom);
	}
}
