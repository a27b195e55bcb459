/*
 * Runs a one-button RF remote screen. init reads the device identifiers from the launching Intent,
 * creates that remote's key table and paints the button from the stored rows. A press sends the
 * stored code if anything is learned; otherwise it opens the learning dialog and starts learning
 * and the countdown. studySuccess saves the captured code at position 0 and repaints. mlist
 * mirrors the table: setBackGround reloads it, and a confirmed reset empties it.
 */
package com.telbevan.smarthome.device_remote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseSetRemoteKeyActivity;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.RemoteDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class RFOneRemoteActivity extends BaseSetRemoteKeyActivity
		implements View.OnClickListener {
	private static final String TAG = RFOneRemoteActivity.class.getSimpleName();
	private Button remoteLearning_cancle;
	private ImageButton iBtn_rf_one;
	

	/**
	 * In-memory copy of the key table rows that the learned checks read, so it has to be reloaded
	 * or cleared after every table change.
	 */
	private List<DeviceItem> mlist;
	private int image_learn = R.drawable.rf_btn_one_selector;
	private int image_nolearn = R.drawable.rf_no_learn;

	@Override
	public int setLayoutID() {
		return R.layout.activity_rf_one;
	}

	@Override
	public void findViews() {
		iBtn_rf_one = (ImageButton) findViewById(R.id.iBtn_rf_one);
		tv_title = (TextView) findViewById(R.id.tv_title);

		dialog = new MyDialog(this, R.style.MyDialog);
		remoteLearning_cancle = (Button) dialog
				.findViewById(R.id.RemoteLearning_cancel);
	}

	@Override
	public void setListeners() {
		
		iBtn_rf_one.setOnClickListener(this);
		
		remoteLearning_cancle.setOnClickListener(this);
	}

	@Override
	public void init() {
		mlist = new ArrayList<DeviceItem>();

		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		deviceId = intent.getStringExtra("deviceId");
		// The table name is DID with hyphens removed, followed by the "Id" extra. For example, DID
		// "ab-12" and Id "3" give "ab123". DID must be non-null here, or replace throws.
		String id = intent.getStringExtra("Id");
		// 创建表
		tableName = new StringBuilder(String.valueOf(DID.replace("-", "")))
				.append(id).toString();
		RemoteDeviceManager.createKeyTable(this, tableName);

		setBackGround();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Cancels learning every time the screen stops, whether or not a learning session was
		// started.
		cancelRFStudy(DID, deviceId);
		mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
	}

	private void setBackGround() {
		if (mlist != null)
			mlist.clear();
		mlist.addAll(RemoteDeviceManager.queryAllRemoteKey(this, tableName));
		// Only rows at position 0 change the button. If several rows share that position, the last
		// one read decides the icon.
		for (int i = 0; i < mlist.size(); i++) {
			if(strToInt(mlist.get(i).getKey_position())==0)
				iBtn_rf_one.setImageResource(mlist.get(i).isLearn()?image_learn:image_nolearn);
		}
	}

	private void showRemoveDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lngclkpop_tip))
				.setMessage(getString(R.string.reset_learned_key))
				.setPositiveButton(getString(R.string.ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the stored keys, then resets the icon and the list so
								// isLearn reports false without querying again.
								RemoteDeviceManager.clearKeyTable(RFOneRemoteActivity.this, tableName);
								iBtn_rf_one.setImageResource(image_nolearn);
								if (mlist != null)
									mlist.clear();
							}
						}).setNegativeButton(getString(R.string.Cancel), null)
				.show();
	}

	/**
	 * 学习成功
	 */
	@Override
	public void studySuccess() {
		// Saves the captured ir_data as a learned key at position "0", then reloads the rows so
		// the button shows the learned icon.
		RemoteDeviceManager.addRemoteKey(this, R.id.iBtn_rf_one, ir_data, true, 0+"", tableName);
		setBackGround();
		dialog.dismiss();
	}

	public void remove(View v) {
		if (isLearn()) {
			showRemoveDialog();
		} else {
			ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_has_no_irdata);
		}
	}

	private boolean isLearn() {
		boolean islearn = false;
		if (mlist == null) {
			mlist = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		}
		// Returns true as soon as any row is learned; an empty list gives false.
		for (int i = 0; i < mlist.size(); i++) {
			islearn = mlist.get(i).isLearn();
			if (islearn) {
				break;
			}
		}
		return islearn;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iBtn_rf_one:
			if(isLearn()){
				// Sends only if more than 1000 ms have passed since Constant.LAST_SEND_RF_TIME.
				// For example, a press 600 ms after the last send is ignored.
				if(System.currentTimeMillis() - Constant.LAST_SEND_RF_TIME > 1000){
					// Sends the code of the first row in the list.
					sendRFData(DID, mlist.get(0).getIr_data());
				}
			}else{
				// A press while the dialog is already open still restarts learning and the
				// countdown.
				if(!dialog.isShowing())
					dialog.show();
				RF_Study(DID, deviceId);
				mCountDownTimer.start();
			}
			break;
		case R.id.RemoteLearning_cancel:
			// This button sits inside the learning dialog and ends learning the same way onStop
			// does.
			cancelRFStudy(DID,deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);
			break;

		default:
			break;
		}
	}

}
