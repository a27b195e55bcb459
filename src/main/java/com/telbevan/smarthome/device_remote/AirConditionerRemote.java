/*
 * Drives an air conditioner infrared remote screen with six fixed buttons and a grid of extra
 * keys, whose codes are kept in a per-device table named from the launch intent. A tap sends a
 * stored code, or, when none is stored, starts infrared learning with a dialog and a countdown.
 * When learning succeeds, studySuccess uses selectedKey, isClickAdd, isClickMore and index, all
 * set by the last click, to decide where the code is saved. The "+" flow passes through a second
 * activity whose result adds a grid row. onResume repaints learned and unlearned backgrounds and
 * reloads the grid, and onStop or the dialog's cancel button stops any learning in progress.
 */
package com.telbevan.smarthome.device_remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseSetRemoteKeyActivity;
import com.telbevan.smarthome.common.StudyCustomDialog;
import com.telbevan.smarthome.common.StudyCustomDialog.onDeleteCustom;
import com.telbevan.smarthome.common.StudyCustomDialog.onProcessStudy;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.AirConditionAdapter;
import com.telbevan.smarthome.dao.RemoteDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调遥控器
 * 
 */
public class AirConditionerRemote extends BaseSetRemoteKeyActivity {

	/**
	 * 开机，关机，制冷，制热，除湿，通风
	 */
	// 空调遥控器页面的控件引用
	private ImageButton button_on, button_off, cooling, heating,
			Dehumidification, Ventilation, add;
	/**
	 * Shows mList_more, which holds only the stored rows whose sign contains MORE_SIGN.
	 */
	private GridView gv_more;
	private StudyCustomDialog mCustomDialog;
	private Button remoteLearning_cancle;
	private AirConditionAdapter mAdapter;
	// 其他键的List
	private List<DeviceItem> mList_more;
	/**
	 * 数据库
	 */
	// 数据库表名
	private String tableName;
	/**
	 * Learned flag per fixed button index 0 to 5, sized to ten in init; written only by the two
	 * setbackground methods and read by the long-press handler and remove().
	 */
	private List<Boolean> isLearned_list; // 布尔值列表
	/**
	 * Marker that refreshMoreList looks for in a row's sign to decide that it belongs in the grid.
	 */
	private final static String MORE_SIGN = "More";
	private final static String TAG = AirConditionerRemote.class
			.getSimpleName();
	/**
	 * Index into keyIds of the last fixed button that was tapped or long-pressed, -1 until one is;
	 * studySuccess reads it in its fixed-button branch.
	 */
	private int selectedKey = -1;
	// 添加按钮是否点击标志
	private boolean isClickAdd;
	// gridview是否点击标志
	private boolean isClickMore;

	/**
	 * Scratch copy of all stored rows, refilled by isLearning and sendOrStudy.
	 */
	private List<DeviceItem> list = new ArrayList<DeviceItem>();
	/**
	 * Starts as all six fixed ids and is trimmed by isLearning to those that have a stored row.
	 */
	private List<Integer> learnedIds = new ArrayList<Integer>();
	/**
	 * Button ids of every stored row, rebuilt before each use.
	 */
	private List<Integer> storedIds = new ArrayList<Integer>();
	/**
	 * The order of these ids must match the selectedKey values set in both listeners and the case numbers in
	 * setbackgroundLearn and setbackgroundNoLearn.
	 */
	private int[] keyIds = { R.id.button_on, R.id.button_off, R.id.cooling,
			R.id.heating, R.id.Dehumidification, R.id.Ventilation };
	private int scanIndex;
	// Gridview点击索引
	private int index = -1;

	/**
	 * A learned button offers removal; an unlearned one offers adding, and confirming goes through
	 * sendOrStudy, which starts learning because no row exists for it.
	 */
	private OnLongClickListener onLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Clearing both flags makes a later studySuccess save the code under the fixed button.
			isClickAdd = false;// 取消添加
			isClickMore = false;
			switch (v.getId()) {
			case R.id.button_on:
				selectedKey = 0;
				break;
			case R.id.button_off:
				selectedKey = 1;
				break;
			case R.id.cooling:
				selectedKey = 2;
				break;
			case R.id.heating:
				selectedKey = 3;
				break;
			case R.id.Dehumidification:
				selectedKey = 4;
				break;
			case R.id.Ventilation:
				selectedKey = 5;
				break;
			}
			// selectedKey comes from the switch above. This listener is attached only to the six fixed
			// buttons, so selectedKey is always 0 to 5 here.
			if (isLearned_list.get(selectedKey)) {
				showRemoveKeyDialog(v, selectedKey, new RemoveListener() {

					@Override
					public void sure(View v, int position) {
						// The view is one of the fixed buttons, so its id is the same as
						// keyIds[position], the id the row was saved under.
						RemoteDeviceManager.deleteRemoteKey(
								AirConditionerRemote.this, v.getId(),
								tableName);
						// Here position is the selectedKey passed to showRemoveKeyDialog, so the same button
						// goes back to its unlearned background.
						setbackgroundNoLearn(position);
					}
				});
			} else {
				showAddKeyDialog(v, new AddListener() {

					@Override
					public void sure(View v) {
						sendOrStudy(v);
					}
				});
			}
			return true;
		}
	};
	// 取消学习的点击事件
	private OnClickListener cancelButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stops learning on the device and then posts STUDY_CANCEL to the handler inherited
			// from the base class.
			cancelStudy(DID, deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);
		}
	};
	// 添加按钮和普通按键点击事件
	private OnClickListener ButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both flags are reset first, so a code learned from a fixed button is saved under
			// keyIds[selectedKey].
			isClickMore = false;
			isClickAdd = false;
			switch (v.getId()) {
			case R.id.button_on:
				selectedKey = 0;
				sendOrStudy(v);
				break;
			case R.id.button_off:
				selectedKey = 1;
				sendOrStudy(v);
				break;
			case R.id.cooling:
				selectedKey = 2;
				sendOrStudy(v);
				break;
			case R.id.heating:
				selectedKey = 3;
				sendOrStudy(v);
				break;
			case R.id.Dehumidification:
				selectedKey = 4;
				sendOrStudy(v);
				break;
			case R.id.Ventilation:
				selectedKey = 5;
				sendOrStudy(v);
				break;
			case R.id.add:
				// Only isClickAdd is set and selectedKey is left as it is, so studySuccess hands
				// the learned code to AirConditionStudyMoreActivity instead of storing it here.
				isClickAdd = true;
				// 红外学习
				IR_Study(DID, deviceId);
				// Avoids showing the dialog a second time or while the activity is finishing.
				if (dialog != null && !dialog.isShowing() && !isFinishing()) {
					dialog.show();
				}
				mCountDownTimer.start();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so home-key events are handled only between
		// onStart and onStop.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	protected void onStop() {
		// 取消学习
		cancelStudy(DID, deviceId);
		// Learning is cancelled whenever the screen stops, so a code that arrives later is not
		// handled by a screen that is no longer in front.
		mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
		// 取消广播注册
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	/** 接收点击Home键广播接收器 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Extra key and values carried by ACTION_CLOSE_SYSTEM_DIALOGS that tell a home press apart
		// from a long press.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// A home press releases the shared RequestHelper socket, and a long press does
				// nothing.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 点击了home键
					RequestHelper.getInstance().releaseSocket();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 长按home键
				}
			}
		}
	};

	@Override
	public int setLayoutID() {
		return R.layout.airconditioner_remote;
	}

	@Override
	public void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The learning dialog is built here, before its cancel button is looked up through
		// dialog.findViewById.
		dialog = new MyDialog(this, R.style.MyDialog);

		remoteLearning_cancle = (Button) dialog
				.findViewById(R.id.RemoteLearning_cancel);

		button_on = (ImageButton) findViewById(R.id.button_on);
		button_off = (ImageButton) findViewById(R.id.button_off);
		cooling = (ImageButton) findViewById(R.id.cooling);
		heating = (ImageButton) findViewById(R.id.heating);
		Dehumidification = (ImageButton) findViewById(R.id.Dehumidification);
		Ventilation = (ImageButton) findViewById(R.id.Ventilation);
		add = (ImageButton) findViewById(R.id.add);
		gv_more = (GridView) findViewById(R.id.gv_more);
	}

	@Override
	public void setListeners() {
		button_on.setOnClickListener(ButtonClickListener);
		button_off.setOnClickListener(ButtonClickListener);
		cooling.setOnClickListener(ButtonClickListener);
		heating.setOnClickListener(ButtonClickListener);
		Dehumidification.setOnClickListener(ButtonClickListener);
		Ventilation.setOnClickListener(ButtonClickListener);

		// The "+" button gets only a click listener, so it has no remove or add long-press menu.
		add.setOnClickListener(ButtonClickListener);
		remoteLearning_cancle.setOnClickListener(cancelButtonClickListener);
		button_on.setOnLongClickListener(onLongClickListener);
		button_off.setOnLongClickListener(onLongClickListener);
		cooling.setOnLongClickListener(onLongClickListener);
		heating.setOnLongClickListener(onLongClickListener);
		Ventilation.setOnLongClickListener(onLongClickListener);
		Dehumidification.setOnLongClickListener(onLongClickListener);
		// gridview点击事件
		gv_more.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = position;
				isClickMore = true;
				isClickAdd = false;
				// 判断已学还是未学习
				if (mList_more.get(position).isLearn()) {
					sendIrData(DID, mList_more.get(position).getIr_data());
				} else {
					// 红外学习
					IR_Study(DID, deviceId);
					if (dialog != null && !dialog.isShowing()
							&& !isFinishing()) {
						dialog.show();
					}
					mCountDownTimer.start();
				}
			}
		});

		// gridview长按事件
		gv_more.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// index and the flags are set before the dialog opens, because its learn action
				// ends in studySuccess, which reads them.
				index = position;
				isClickMore = true;
				isClickAdd = false;
				showBottomDialog(mList_more.get(position));
				return true;
			}
		});
	}

	/**
	 * 显示删除或学习的底部对话框
	 * 
	 * @param bean
	 */
	private void showBottomDialog(final DeviceItem bean) {

		// 刷新创建dialog
		if (mCustomDialog != null) {
			// A new dialog is built on each long press so that its callbacks capture the item that
			// was just pressed.
			mCustomDialog = null;
		}
		mCustomDialog = new StudyCustomDialog(this, new onDeleteCustom() {

			// 删除已学习
			@Override
			public void deleteCustom() {
				RemoteDeviceManager.deleteRemoteKey(AirConditionerRemote.this,
						bean, tableName);
				refreshMoreList();
			}
		}, new onProcessStudy() {

			// 红外学习
			@Override
			public void onProcess() {
				// Acts as a toggle: a learned key has its code and flag cleared and stays in the
				// grid unlearned, and an unlearned key starts learning.
				if (bean.isLearn()) {
					bean.setLearn(false);
					bean.setIr_data("");
					RemoteDeviceManager.updateRemoteKey(
							AirConditionerRemote.this, bean, tableName);
					refreshMoreList();
				} else {
					// 红外学习
					IR_Study(DID, deviceId);
					if (dialog != null && !dialog.isShowing()
							&& !isFinishing()) {
						dialog.show();
					}
					mCountDownTimer.start();
				}
			}
		});
		// The title names the action the process button will take for this item.
		mCustomDialog.setProcessTitle(bean.isLearn() ? getString(R.string.del_learned)
				: getString(R.string.add_learned));
		mCustomDialog.show();

	}

	@Override
	public void init() {
		// Uses gv_more and add, so findViews must have run first; the adapter keeps this list
		// instance, which later updates change in place.
		mList_more = new ArrayList<DeviceItem>();
		mAdapter = new AirConditionAdapter(AirConditionerRemote.this, mList_more);
		gv_more.setAdapter(mAdapter);
		isLearned_list = new ArrayList<Boolean>();
		// Ten entries, although only indexes 0 to 5 belong to fixed buttons.
		for (int i = 0; i < 10; i++) {
			isLearned_list.add(false);
		}
		// 获取Intent对象
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");// 设备DID
		ip = intent.getStringExtra("IP");// ip
		String id = intent.getStringExtra("Id");// 房间ID和设备ID联合标识
		// The DID extra is required here. Hyphens are removed and the "Id" extra is appended, so
		// DID "ab-12" with Id "3" gives the table "ab123".
		tableName = DID.replace("-", "") + id;// 构成表名唯一标识 存储该设备数据
		// Called on every init, so it runs even when this device's table already exists.
		RemoteDeviceManager.createKeyTable(this, tableName);// 创建数据表
		deviceId = intent.getStringExtra("deviceId");// 红外设备选择到的ID
		System.out.println("\ufffd\u8c78\ufffd\ufffdDID\ufffd\u01e3\ufffd" + DID);
		add.setBackgroundResource(R.drawable.add_device);
	}

	// 学习成功获取到数据之后的回调方法
	@Override
	public void studySuccess() {
		// The flags set by the last click decide where the learned code goes. "+" wins over a grid
		// item, and any other case saves the code under the fixed button at keyIds[selectedKey].
		if (isClickAdd) {// 点击“+”添加
			// The "+" branch closes the dialog and starts the naming activity with request code 1,
			// which onActivityResult matches.
			dialog.dismiss();
			Intent intent = new Intent(this, AirConditionStudyMoreActivity.class);
			intent.putExtra("ir_data", ir_data);
			startActivityForResult(intent, 1);
		} else if (isClickMore) {// 点击下方“自学习” 添加
			dialog.dismiss();
			// index was set by the last grid click or long press.
			mList_more.get(index).setLearn(true);
			mList_more.get(index).setIr_data(ir_data);
			RemoteDeviceManager.updateRemoteKey(AirConditionerRemote.this,
					mList_more.get(index), tableName);
			refreshMoreList();
		} else {// 普通按键学习
			// 将ir_data存进数据库
			RemoteDeviceManager.addRemoteKey(this, keyIds[selectedKey], ir_data, true, selectedKey
					+ "", tableName);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// 设置背景
			setbackgroundLearn(selectedKey);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only a completed "+" flow; a cancelled result or other request code is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK
				&& null != data) {// 点击“+”学习
			String ir_data = data.getStringExtra("ir_data");
			String model_template = data.getStringExtra("model_template");
			List<DeviceItem> mDeviceItems = RemoteDeviceManager
					.queryAllRemoteKey(AirConditionerRemote.this, tableName);
			int size = mDeviceItems.size();
			int index = 0;
			// Counts every row with a non-empty sign, fixed-button rows included, to number the
			// new key.
			for (int i = 0; i < size; i++) {
				if(!TextUtils.isEmpty(mDeviceItems.get(i).getSign())){
					index += 1;
				}
			}
			
			String sign = "";
			// Pads the count to three characters: a count of 3 gives "603", and 12 gives "612".
			if (index < 10) {
				sign = "60" + index;
			} else {
				sign = "6" + index;
			}
			// Stores the new key with MORE_SIGN, the template and code returned by the activity,
			// and the computed sign, then reloads the grid.
			RemoteDeviceManager.addRemoteKey(AirConditionerRemote.this,
					MORE_SIGN, model_template, ir_data, true, sign, tableName);
			Lg.i(TAG, "------ir_data------" + ir_data);
			Lg.i(TAG, "------model_template------" + model_template);
			refreshMoreList();
		} else {
			return;
		}
	}

	// 刷新‘更多’列表
	private void refreshMoreList() {
		List<DeviceItem> list = RemoteDeviceManager.queryAllRemoteKey(
				AirConditionerRemote.this, tableName);
		Lg.i(TAG, "------list------" + list.size());
		// The list is cleared and refilled rather than replaced, because the adapter holds this
		// same instance.
		mList_more.clear();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// Rows with no sign are skipped first so that contains is never called on null.
			if (list.get(i).getSign() == null)
				continue;
			if (!list.get(i).getSign().contains(MORE_SIGN)) {
				continue;
			} else {
				mList_more.add(list.get(i));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断已存入数据库的数据类型
	 */
	private void isLearning() {
		learnedIds.clear();
		// Starts from all six fixed ids. For example, if only the on and cooling buttons have
		// rows, retainAll leaves those two, so buttons 0 and 2 are drawn as learned and the others
		// as unlearned.
		for (int i = 0; i < keyIds.length; i++) {
			learnedIds.add(keyIds[i]);
		}
		List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(AirConditionerRemote.this, tableName);
		list.clear();
		list.addAll(list3);
		if(list!=null){
			storedIds.clear();
			for (int i = 0; i < list.size(); i++) {
				storedIds.add(list.get(i).getButtonId());
			}
			// retainAll returns true only when learnedIds lost an id, meaning at least one fixed button
			// has no stored row, so each button is checked on its own. If it returns false, all
			// six ids are stored and every button is shown as learned.
			if (learnedIds.retainAll(storedIds)) {
				for (int i = 0; i < keyIds.length; i++) {
					if (learnedIds.contains(keyIds[i])) {
						setbackgroundLearn(i);
					} else {
						setbackgroundNoLearn(i);
					}
				}
			} else {
				for (int i = 0; i < keyIds.length; i++) {
					setbackgroundLearn(i);
				}
			}
		}else{
			for (int i = 0; i < keyIds.length; i++) {
				setbackgroundNoLearn(i);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_title.setText(R.string.air_custom);
		// Runs on every return to the screen, including right after onActivityResult, so both the
		// buttons and the grid reflect the table.
		isLearning();
		refreshMoreList();
	}

	/**
	 * 遥控按键背景（未学习）
	 */
	private void setbackgroundNoLearn(int i) {
		// Keeps the flag and the background in step; indexes 6 to 9 change only the flag, since no
		// button matches them.
		isLearned_list.set(i, false);
		switch (i) {
		case 0:
			button_on.setBackgroundResource(R.drawable.button_on3);
			break;
		case 1:
			button_off.setBackgroundResource(R.drawable.button_off3);
			break;
		case 2:
			cooling.setBackgroundResource(R.drawable.cooling3);
			break;
		case 3:
			heating.setBackgroundResource(R.drawable.heating3);
			break;
		case 4:
			Dehumidification.setBackgroundResource(R.drawable.dehumidification3);
			break;
		case 5:
			Ventilation.setBackgroundResource(R.drawable.ventilation3);
			break;
	
		}
	}
	
	/**
	 * 遥控按键背景（已学习）
	 */
	private void setbackgroundLearn(int i) {
		// Same indexes as keyIds; marks the button as learned, which changes what its long press
		// offers.
		isLearned_list.set(i, true);
		switch (i) {
		case 0:
			button_on.setBackgroundResource(R.drawable.button_on);
			break;
		case 1:
			button_off.setBackgroundResource(R.drawable.button_off);
			break;
		case 2:
			cooling.setBackgroundResource(R.drawable.cooling);
			break;
		case 3:
			heating.setBackgroundResource(R.drawable.heating);
			break;
		case 4:
			Dehumidification.setBackgroundResource(R.drawable.dehumidification);
			break;
		case 5:
			Ventilation.setBackgroundResource(R.drawable.ventilation);
			break;
	
		}
	}


	// 重置按钮点击事件
	public void remove(View V) {
		// Shows a toast when no fixed button is learned and the grid has at most one item;
		// otherwise it asks for confirmation before resetting.
		if (!isLearned_list.contains(true)
				&& (mList_more == null || mList_more.size() <= 1)) {
			ToastUtils.showToastShortOnce(getApplicationContext(),
					(R.string.remind_has_no_irdata));
		} else {
			showRemoveDialog();
		}
	}

	private void showRemoveDialog() {
		new AlertDialog.Builder(AirConditionerRemote.this)
				.setTitle(R.string.lngclkpop_tip)
				.setMessage(R.string.reset_learned_key)
				.setPositiveButton(getString(R.string.ensure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 删除数据库
								List<DeviceItem> list = RemoteDeviceManager
										.queryAllRemoteKey(
												AirConditionerRemote.this,
												tableName);
								// Deletes every stored row by its button id, then marks all six
								// buttons unlearned, then clears the code and flag of each grid
								// item and updates its row.
								for (int i = 0; i < list.size(); i++) {
									RemoteDeviceManager.deleteRemoteKey(
											AirConditionerRemote.this,
											list.get(i).getButtonId(), tableName);
								}
								for(int i= 0;i<keyIds.length;i++){
									setbackgroundNoLearn(i);
								}
							
								for (int i = 0; i < mList_more.size(); i++) {
									mList_more.get(i).setLearn(false);
									mList_more.get(i).setIr_data("");
									RemoteDeviceManager.updateRemoteKey(
											AirConditionerRemote.this,
											mList_more.get(i), tableName);
								}
								// Reloads the grid from the table after the resets.
								refreshMoreList();
								mAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.Cancel, null).show();
	}

	private void sendOrStudy(View v) {
		// 判断有没有已经学习和存储了红外计算ID
		List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(AirConditionerRemote.this, tableName);
		list.clear();
		list.addAll(list3);
		if(list!=null){
			storedIds.clear();
			for (int i = 0; i < list.size(); i++) {
				storedIds.add(list.get(i).getButtonId());
				System.out.println("\ufffd\u0471\ufffd\ufffd\ufffd\u0130\ufffd\ufffd\ufffdID\ufffd\ufffd" + list.get(i).getButtonId());
			}

			// storedIds holds every stored button id. If the pressed view's id is among them, the
			// first matching row's code is sent; otherwise learning starts.
			if (storedIds.contains(v.getId())) {
				// Sends the code of the first row whose button id matches the pressed view.
				for (scanIndex = 0; scanIndex < list.size(); scanIndex++) {
					if (v.getId() == list.get(scanIndex).getButtonId()) {
						sendIrData(DID, list.get(scanIndex).getIr_data());
						break;
					}
				}
			} else {
				// 红外学习
				IR_Study(DID, deviceId);
				if (dialog != null && !dialog.isShowing() && !isFinishing()) {
					dialog.show();

				}
				// Same learning start as the other paths: the device enters learn mode, the dialog
				// shows, and the countdown begins.
				mCountDownTimer.start();
			}
		}else{
			// 红外学习
			IR_Study(DID, deviceId);
			if (dialog != null && !dialog.isShowing() && !isFinishing()) {
				dialog.show();

			}
			mCountDownTimer.start();
		}
		
	}
}
