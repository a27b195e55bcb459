/*
 * Runs a three-button RF remote screen that keeps one key table per remote, with button positions
 * 0, 1 and 2. Each press goes through clickEvent, which records the position in index. If that
 * position is learned, it sends the position's code; otherwise it opens the learning dialog and
 * starts learning and the countdown. When learning succeeds, studySuccess stores the captured code
 * under the recorded index and repaints all buttons from the reloaded mlist. A confirmed reset
 * clears the table, all icons and the list together.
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

public class RFThreeRemoteActivity extends BaseSetRemoteKeyActivity
		implements View.OnClickListener {
	private static final String TAG = RFThreeRemoteActivity.class.getSimpleName();
	
	private Button remoteLearning_cancle;
	private ImageButton iBtn_rf_one;
	private ImageButton iBtn_rf_two;
	private ImageButton iBtn_rf_three;

	/**
	 * In-memory copy of the table rows that all lookups read, so it is reloaded after each stored
	 * key and emptied on reset.
	 */
	private List<DeviceItem> mlist;
	private int image_learn = R.drawable.rf_btn_one_selector;
	private int image_nolearn = R.drawable.rf_no_learn;
	/**
	 * Position of the last pressed button, kept so studySuccess knows where to store the code. It
	 * stays -1 until a button is pressed.
	 */
	private int index = -1;
	

	@Override
	public int setLayoutID() {
		return R.layout.activity_rf_three;
	}

	@Override
	public void findViews() {
		iBtn_rf_one = (ImageButton) findViewById(R.id.iBtn_rf_one);
		iBtn_rf_two = (ImageButton) findViewById(R.id.iBtn_rf_two);
		iBtn_rf_three = (ImageButton) findViewById(R.id.iBtn_rf_three);
		tv_title = (TextView) findViewById(R.id.tv_title);

		dialog = new MyDialog(this, R.style.MyDialog);
		remoteLearning_cancle = (Button) dialog
				.findViewById(R.id.RemoteLearning_cancel);
	}

	@Override
	public void setListeners() {
		
		iBtn_rf_one.setOnClickListener(this);
		iBtn_rf_two.setOnClickListener(this);
		iBtn_rf_three.setOnClickListener(this);
		remoteLearning_cancle.setOnClickListener(this);
	}

	@Override
	public void init() {
		mlist = new ArrayList<DeviceItem>();

		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		deviceId = intent.getStringExtra("deviceId");
		String id = intent.getStringExtra("Id");
		// For example, DID "ab-12" and Id "3" give table "ab123". DID must be non-null, or replace
		// throws.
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
		// Stopping the screen cancels learning even if no session is pending.
		cancelRFStudy(DID, deviceId);
		mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
	}

	private void setBackGround() {
		if (mlist != null)
			mlist.clear();
		mlist.addAll(RemoteDeviceManager.queryAllRemoteKey(this, tableName));
		for (int i = 0; i < mlist.size(); i++) {
			// Maps stored positions 0, 1 and 2 to the three buttons; rows with other positions are
			// ignored. When rows share a position, the last one read sets the icon.
			if(strToInt(mlist.get(i).getKey_position())==0){
				iBtn_rf_one.setImageResource(mlist.get(i).isLearn()?image_learn:image_nolearn);
			}else if(1 == strToInt(mlist.get(i).getKey_position())){
				iBtn_rf_two.setImageResource(mlist.get(i).isLearn()?image_learn:image_nolearn);
			}else if(2 == strToInt(mlist.get(i).getKey_position())){
				iBtn_rf_three.setImageResource(mlist.get(i).isLearn()?image_learn:image_nolearn);
			}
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
								// Removes every stored key, so all three icons and the list are
								// reset together.
								RemoteDeviceManager.clearKeyTable(RFThreeRemoteActivity.this, tableName);
								iBtn_rf_one.setImageResource(image_nolearn);
								iBtn_rf_two.setImageResource(image_nolearn);
								iBtn_rf_three.setImageResource(image_nolearn);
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
		// Stores the code under the position recorded by clickEvent. For example, after pressing
		// the second button, index is 1, the row gets position "1", and the reload paints that
		// button as learned.
		RemoteDeviceManager.addRemoteKey(this, R.id.iBtn_rf_one, ir_data, true, index+"", tableName);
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
		// True if any row at all is learned, which is what decides whether the reset dialog opens.
		for (int i = 0; i < mlist.size(); i++) {
			islearn = mlist.get(i).isLearn();
			if (islearn) {
				break;
			}
		}
		return islearn;
	}
	
	private boolean itemIsLearn(int index){
		if (mlist == null) {
			mlist = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		}
		
		for (int i = 0; i < mlist.size(); i++) {
			// The first row at the requested position decides; with no row there, the result is
			// false.
			if(strToInt(mlist.get(i).getKey_position())==index)
				return mlist.get(i).isLearn();
		}
		return false;
	}

	private String getIrData(int index){
		String IrData = null;
		
		// Returns null when no row has the position. clickEvent calls this only after itemIsLearn
		// found a learned row there.
		for (int i = 0; i < mlist.size(); i++) {
			if(strToInt(mlist.get(i).getKey_position())==index){
				IrData = mlist.get(i).getIr_data();
				break;
			}
		}
		return IrData;
	}
	
	private void clickEvent(int index){
		// Set before anything else, so a learning started below is saved at this position.
		this.index = index;
		if(itemIsLearn(index)){
			// Sends only if more than 1000 ms have passed since Constant.LAST_SEND_RF_TIME;
			// otherwise the press does nothing.
			if(System.currentTimeMillis() - Constant.LAST_SEND_RF_TIME > 1000){
				sendRFData(DID, getIrData(index));
			}
		}else{
			if(!dialog.isShowing())
				dialog.show();
			// Every unlearned press restarts learning and the countdown, even while the dialog is
			// already showing.
			RF_Study(DID, deviceId);
			mCountDownTimer.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iBtn_rf_one:
			clickEvent(0);
			break;
		case R.id.iBtn_rf_two:
			clickEvent(1);
			break;
		case R.id.iBtn_rf_three:
			clickEvent(2);
			break;
		case R.id.RemoteLearning_cancel:
			// Cancel button inside the learning dialog; it ends learning the same way onStop does.
			cancelRFStudy(DID,deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);
			break;

		default:
			break;
		}
	}

}
