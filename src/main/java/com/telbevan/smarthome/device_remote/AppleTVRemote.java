/*
 * Runs a six-key Apple TV remote screen in which each key either sends a stored code or learns a
 * new one. The keys are left, up, right, down, suspend and menu, and each has an index shared by
 * keyIds, positions and isLearned_list. isLearning reads every row of the key table named
 * tableName and paints each key as learned or unlearned. A click sets selectedKey and calls
 * sendOrStudy, which sends the row's ir_data for that view id; with no row it calls IR_Study,
 * shows the dialog and starts mCountDownTimer, and studySuccess later saves ir_data for
 * selectedKey. A long click confirms either deleting one key's row or learning it, and remove
 * clears the whole table after a confirmation. isLearned_list is created in init and written by
 * both paint methods, so init has to have run before any repaint.
 */
package com.telbevan.smarthome.device_remote;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseSetRemoteKeyActivity;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.RemoteDeviceManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class AppleTVRemote extends BaseSetRemoteKeyActivity {
	private static final String TAG=AppleTVRemote.class.getSimpleName();
	private ImageButton left_apple,up_apple,right_apple,down_apple,suspend_apple;
    private Button apple_menu,remoteLearning_cancle;
    /**
     * Starts at -1, which is not a valid index; both listeners set it to the key's keyIds index
     * before anything reads it.
     */
    private int selectedKey = -1;//用户点击某个具体的的Button（按键）
    
    /**
     * One flag per keyIds index, written only by the two setbackground methods; remove and the
     * long-click listener read it to choose their path.
     */
    private List<Boolean> isLearned_list;
    /**
     * Shared buffer of stored rows, refilled from the table by both isLearning and sendOrStudy on
     * every call.
     */
    private List<DeviceItem> list = new ArrayList<DeviceItem>();
    /**
     * Scratch list for isLearning: reset to all six key ids, then cut down to those that have a
     * stored row.
     */
    private List<Integer> learnedIds = new ArrayList<Integer>();
    /**
     * Button ids of the rows currently in list, rebuilt after every query.
     */
    private List<Integer> storedIds = new ArrayList<Integer>();
    
    
    /**
     * Index i in keyIds, positions and isLearned_list, and case i in the two setbackground methods,
     * all name the same key: 0 left, 1 up, 2 right, 3 down, 4 suspend, 5 menu. Changing the order
     * here means changing all of them.
     */
    private int[] keyIds = {R.id.left_apple,R.id.up_apple,R.id.right_apple,R.id.down_apple,R.id.suspend_apple,R.id.apple_menu};
    /**
     * Position string stored with each learned key, taken by the same index as keyIds; e.g. index 0
     * (left) is saved with "3".
     */
    private int[] positions = {3,0,1,2,5,4};

    
    /**
     * Repaints every key from the stored table. retainAll returns true whenever some key in keyIds
     * has no stored row, so each key is painted by whether its id is stored; with an empty table
     * every key ends up unlearned. False means all six ids are stored.
     */
    private void isLearning() {
		// Refilled with all six ids on every call so that retainAll always starts from the full
		// key set.
		learnedIds.clear();
		for (int i = 0; i < keyIds.length; i++) {
			learnedIds.add(keyIds[i]);
		}
		List<DeviceItem> list3=RemoteDeviceManager.queryAllRemoteKey(this, tableName);
			list.clear();
			list.addAll(list3);
		if (list != null) {
			storedIds.clear();
			for (int i = 0; i < list.size(); i++) {
				storedIds.add(list.get(i).getButtonId());
			}
			// 不相同交集返回true，不走下面
			if (learnedIds.retainAll(storedIds)) {
				for (int i = 0; i < keyIds.length; i++) {
					if (learnedIds.contains(keyIds[i])) {
						setbackgroundLearn(i);
					} else {
						setbackgroundNoLearn(i);
					}
				}
			} else {// 值相同交集返回false，则全部亮
				for (int i = 0; i < keyIds.length; i++) {
					setbackgroundLearn(i);
				}
			}
		} else {
			for (int i = 0; i < keyIds.length; i++) {
				setbackgroundNoLearn(i);
			}
		}

	}
    
    @Override
	protected void onResume() {
		super.onResume();
			// Repaints on every resume, so rows added or deleted while the screen was away are
			// shown.
			isLearning();
	}
	/**
	 * 清除所有已学习的按键
	 */
    public void remove(View V){
    	// Asks for confirmation only when at least one key is flagged learned; otherwise it shows
    	// a toast and touches nothing.
    	if(isLearned_list.contains(true)){
    		showRemoveDialog();
    	}else{
    		ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_has_no_irdata);
    	}
    }
    private void showRemoveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lngclkpop_tip);
		builder.setMessage(R.string.reset_learned_key);
		builder.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the table first, then paints every key unlearned, which also
						// resets every flag so a later remove shows the toast.
						RemoteDeviceManager.clearKeyTable(AppleTVRemote.this, tableName);
						for (int i = 0; i < keyIds.length; i++) {
							setbackgroundNoLearn(i);
						}
					}
				});
		// A null listener makes Cancel just close the dialog.
		builder.setNegativeButton(R.string.Cancel, null);
		builder.show();
	}
	/**
	 * 显示未学习红外，背景图片
	 * */
	private void setbackgroundNoLearn(int i) {
		// The flag is set before the switch, and the list holds six entries, so any index outside
		// 0 to 5 makes set throw before a view is touched.
		isLearned_list.set(i, false);
		switch (i) {
		case 0:
			left_apple.setBackgroundResource(R.drawable.left_apple3);
			break;
		case 1:
			up_apple.setBackgroundResource(R.drawable.up_apple3);
			break;
		case 2:
			right_apple.setBackgroundResource(R.drawable.right_apple3);
			break;
		case 3:
			down_apple.setBackgroundResource(R.drawable.down_apple3);
			break;
		case 4:
			suspend_apple.setBackgroundResource(R.drawable.suspend_apple3);
			break;
		case 5:
			apple_menu.setBackgroundResource(R.drawable.apple_menu3);
			break;
		}

	}

	/**
	 * 显示 已经学习了红外 ，背景图片
	 * */
	private void setbackgroundLearn(int i) {
		isLearned_list.set(i, true);
		switch (i) {
		case 0:
			left_apple.setBackgroundResource(R.drawable.left_apple);
			break;
		case 1:
			up_apple.setBackgroundResource(R.drawable.up_apple);
			break;
		case 2:
			right_apple.setBackgroundResource(R.drawable.right_apple);
			break;
		case 3:
			down_apple.setBackgroundResource(R.drawable.down_apple);
			break;
		case 4:
			suspend_apple.setBackgroundResource(R.drawable.suspend_apple);
			break;
		case 5:
			apple_menu.setBackgroundResource(R.drawable.apple_menu);
			// Menu is a text Button, so its learned look also needs white text.
			apple_menu.setTextColor(Color.WHITE);
			break;
	
		}
	}
	
	/**
	 * Position in list during sendOrStudy's search for the row that matches the clicked view.
	 */
	private int scanIndex;

	/**
	 * Queries the table again on each call, so it sees rows that changed since the last repaint.
	 */
	private void sendOrStudy(View v){
		List<DeviceItem> list3=RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		 list.clear();list.addAll(list3);
		 if (list != null) {
			 storedIds.clear();
			 for (int i = 0; i < list.size(); i++) {
				 storedIds.add(list.get(i).getButtonId());
				 System.out.println("\ufffd\u0471\ufffd\ufffd\ufffd\u0130\ufffd\ufffd\ufffdID\ufffd\ufffd"+list.get(i).getButtonId());
			 	}
			 //查找所有的学习状态为真的ir_data
			 if(storedIds.contains(v.getId())){
				 this.scanIndex=0;
				 // Linear scan; the first row whose button id equals the view id supplies the
				 // ir_data, and the method returns at once.
				 while(this.scanIndex<list.size()){
					 if (v.getId() == list.get(this.scanIndex).getButtonId()) {
						 sendIrData(DID,  list.get(this.scanIndex).getIr_data());
						 return;
					 }
					 this.scanIndex++;
				 }
			 }else{
				 // Learning path: the dialog is shown only if it exists, isn't already showing and
				 // the activity isn't finishing, but the timer is started in every case.
				 IR_Study(DID, deviceId);
				 if (dialog != null && !dialog.isShowing() && !isFinishing()) {
					 dialog.show();
					 }
					 mCountDownTimer.start();
			 	 }
		 }else{
			 // Same learning path as the unstored-id branch.
			 IR_Study(DID, deviceId);
			 if (dialog != null && !dialog.isShowing() && !isFinishing()) {
				 dialog.show();
				 }
				 mCountDownTimer.start();
		 }
	}
    @Override
	public void studySuccess() {
    	// selectedKey must already be set by a click or long click, since it indexes keyIds and
    	// positions here; e.g. selectedKey 0 saves R.id.left_apple with position "3".
    	RemoteDeviceManager.addRemoteKey(this,  this.keyIds[this.selectedKey],this.ir_data,
				true,this.positions[this.selectedKey]+"",this.tableName);
		// Dismisses the learning dialog only after the row is saved, then paints the key learned.
		dialog.dismiss();
		setbackgroundLearn(selectedKey);
	}
    private View.OnClickListener cancelButtonClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel in the learning dialog stops the study and posts STUDY_CANCEL to mHandler.
			cancelStudy(DID, deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);
		}
	};
	private View.OnClickListener ButtonClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_apple:
					// selectedKey must match the view's index in keyIds, not the order of these
					// cases: menu is 5 and suspend is 4.
					selectedKey = 0;
					sendOrStudy(v);
					break;
				case R.id.up_apple:
					selectedKey = 1;
					sendOrStudy(v);
					break;
				case R.id.right_apple:
					selectedKey = 2;
					sendOrStudy(v);
					break;
				case R.id.down_apple:
					selectedKey = 3;
					sendOrStudy(v);
					break;
				case R.id.apple_menu:
					selectedKey = 5;
					sendOrStudy(v);
					break;
				case R.id.suspend_apple:
					selectedKey = 4;
					sendOrStudy(v);
					break;
				}
		}
	};
	 /**
	  * Long click only selects the key and opens a confirmation; nothing is sent or deleted until
	  * the user confirms.
	  */
	 private android.view.View.OnLongClickListener onLongClickListener=new View.OnLongClickListener() {
		 @Override
		public boolean onLongClick(View v) {
			 switch (v.getId()) {
				case R.id.left_apple:
					selectedKey = 0;
					break;
				case R.id.up_apple:
					selectedKey = 1;
					break;
				case R.id.right_apple:
					selectedKey = 2;
					break;
				case R.id.down_apple:
					selectedKey = 3;
					break;
				case R.id.apple_menu:
					selectedKey = 5;
					break;
				case R.id.suspend_apple:
					selectedKey = 4;
					break;
				}
			 // A learned key is confirmed and then only its own row is deleted. An unlearned key
			 // is confirmed and then learned through sendOrStudy.
			 if(isLearned_list.get(selectedKey)){
				 showRemoveKeyDialog(v, selectedKey, new RemoveListener() {
					@Override
					public void sure(View v,int position) {
						// Deletes by the view's id, so only that key's row goes; position is the
						// keyIds index used to repaint.
						RemoteDeviceManager.deleteRemoteKey(AppleTVRemote.this, v.getId(), tableName);
						setbackgroundNoLearn(position);
					}
				});
			 }else{
				 showAddKeyDialog(v, new AddListener() {
					@Override
					public void sure(View v) {
						sendOrStudy(v);
					}
				});
			 }
			// Returning true consumes the long click, so the click listener doesn't also fire for
			// it.
			return true;
		}
	};
    @Override
	protected void onStart() {
		super.onStart();
		// The receiver registered here is unregistered in onStop, keeping the two calls paired per
		// start and stop.
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mHomeKeyEventReceiver, filter);
        RequestHelper.getInstance().createSocket(ip);
	}
	 @Override
	protected void onStop() {
		 // Any running study is cancelled before the activity stops.
		 cancelStudy(DID, deviceId);
		 mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	 /**
	 * 监听Home键广播，按下Home键时释放Socket
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		 // Extra key and reason values of the close-system-dialogs broadcast.
		 String SYSTEM_REASON = "reason";
		 String SYSTEM_HOME_KEY = "homekey";
		 String SYSTEM_HOME_KEY_LONG = "recentapps";

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 String action = intent.getAction();
			 if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				 String reason = intent.getStringExtra(SYSTEM_REASON);
				 // Only the "homekey" reason releases the socket; "recentapps" does nothing.
				 if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					 RequestHelper.getInstance().releaseSocket();
				 } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				 }
			 }
		 }
	 };
	 @Override
	public int setLayoutID() {
		return R.layout.apple_tv_remote;
	}
	 @Override
	public void findViews() {
		 tv_title = (TextView) findViewById(R.id.tv_title);
		 // The learning dialog is built here, and its cancel button is found inside the dialog,
		 // not in the activity layout.
		 dialog = new MyDialog(this,R.style.MyDialog);
		    remoteLearning_cancle=(Button)dialog.findViewById(R.id.RemoteLearning_cancel);
		    left_apple=(ImageButton)findViewById(R.id.left_apple);
		    up_apple=(ImageButton)findViewById(R.id.up_apple);
		    right_apple=(ImageButton)findViewById(R.id.right_apple);
		    down_apple=(ImageButton)findViewById(R.id.down_apple);
		    suspend_apple=(ImageButton)findViewById(R.id.suspend_apple);
		    apple_menu=(Button)findViewById(R.id.apple_menu);
	}
	 @Override
	public void setListeners() {
		// All six keys share one click listener and one long-click listener, which tell keys apart
		// by view id.
		left_apple.setOnClickListener(ButtonClickListener);
		up_apple.setOnClickListener(ButtonClickListener);
		right_apple.setOnClickListener(ButtonClickListener);
		down_apple.setOnClickListener(ButtonClickListener);
		suspend_apple.setOnClickListener(ButtonClickListener);
		apple_menu.setOnClickListener(ButtonClickListener);
		remoteLearning_cancle.setOnClickListener(cancelButtonClickListener);
		
		left_apple.setOnLongClickListener(onLongClickListener);
		up_apple.setOnLongClickListener(onLongClickListener);
		right_apple.setOnLongClickListener(onLongClickListener);
		down_apple.setOnLongClickListener(onLongClickListener);
		suspend_apple.setOnLongClickListener(onLongClickListener);
		apple_menu.setOnLongClickListener(onLongClickListener);
	}
	 @Override
	public void init() {
		 isLearned_list=new ArrayList<Boolean>();
			// Six entries, one per key in keyIds, all false until isLearning paints the keys.
			for (int i = 0; i < 6; i++) {
				isLearned_list.add(false);
			}
			Intent intent=getIntent();
			// DID, IP and deviceId come from the launching intent and are used by every send,
			// study and cancel call.
			DID=intent.getStringExtra("DID");
			ip=intent.getStringExtra("IP");
			deviceId=intent.getStringExtra("deviceId");
			System.out.println("\ufffd\u8c78\ufffd\ufffdDID\ufffd\u01e3\ufffd"+DID);
			String id=intent.getStringExtra("Id");
			// Example: DID "AB-CD" and Id "7" give table "ABCD7"; a missing DID extra makes
			// replace throw before the table is created.
			tableName=DID.replace("-", "")+id;
			RemoteDeviceManager.createKeyTable(this, tableName);
	 }
}
