/*
 * Drives a television infrared remote screen: each key either sends IR codes stored in a
 * per-device table or starts a study that captures new codes, and its background shows whether it
 * has been learned. Sixteen physical keys are matched to table rows by view id, while two popup
 * grids of twelve entries ("more" custom keys and the number keypad) are matched by a sign such as
 * "more3" or "number7". Click handlers set selectedKey, isClickMore, isClickNum and index, and
 * studySuccess reads those fields later to decide where a captured code is stored.
 * refreshWindowList rebuilds both popup lists from the table after every change, and list_popup
 * must be refilled afterwards.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.smarthome.Utils.DialogUtils;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.ScreenUtils;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseSetRemoteKeyActivity;
import com.telbevan.smarthome.common.CommonUtils;
import com.telbevan.smarthome.common.StudyDialog;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.dao.PopupWindowAdapter;
import com.telbevan.smarthome.dao.RemoteDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the shared remote-key activity and uses its DID, deviceId, ip, dialog, mCountDownTimer,
 * ir_data, mHandler and the study and send helpers.
 */
@SuppressLint("HandlerLeak")
public class TelevisionRemote extends BaseSetRemoteKeyActivity {

	private static final String TAG = TelevisionRemote.class.getSimpleName();

	/**
	 * Prefix of the sign column for custom popup keys; the popup index follows it, so slot 3 is
	 * stored as "more3".
	 */
	private static final String MORE_SIGN = "more";
	private static final String NUM_SIGN = "number";
	/**
	 * Anchor view that showCenterWindow centres the popup over.
	 */
	private LinearLayout root;
	/**
	 * Chooses which spelling of the default custom-key name refreshWindowList shows.
	 */
	private boolean isChinese;

	/**
	 * Both dialogs are built on first use and then reused, so their callbacks read index when they
	 * run, not when they are built.
	 */
	private StudyDialog mDialog_more, mDialog_number;

	private boolean isClickMore;// 是否点击了更多按键
	/**
	 * Set only by the num_key click; every physical key click or long click clears it, so
	 * studySuccess files a capture under the keypad only while the keypad popup is the last thing
	 * opened.
	 */
	private boolean isClickNum;

	private ImageButton tv_switch, mute, button_up, button_down, num_key, go_back;

	private ImageButton down_key, ok_key, button_add, button_sub, left_key, up_key, right_key;

	private Button quit, menu, change, more;

	private Button remoteLearning_cancle;

	private List<DeviceItem> list = new ArrayList<DeviceItem>();// 需要的红外学习数据

	/**
	 * Scratch copy of keyIds. After retainAll it holds only the ids that have a stored row.
	 */
	private List<Integer> learnedIds = new ArrayList<Integer>();

	/**
	 * Button ids read from every stored row, refilled by isLearning and sendOrStudy before each
	 * lookup.
	 */
	private List<Integer> storedIds = new ArrayList<Integer>();

	// 电视需要学习的全部按键ID
	private int keyIds[] = new int[] { R.id.tv_switch, R.id.mute, R.id.button_add, R.id.button_up, R.id.quit, R.id.menu,
			R.id.button_sub, R.id.button_down, R.id.go_back, R.id.change, R.id.more, R.id.ok_key, R.id.left_key,
			R.id.up_key, R.id.right_key, R.id.down_key };

	/**
	 * Stored position code for each keyIds slot, written as a string with a physical key. Slots
	 * 0..10 keep their own number, but slot 11 (ok_key) stores "16" and slots 12..15 store 15, 12,
	 * 13, 14.
	 */
	private int positions[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 16, 15, 12, 13, 14 };

	/**
	 * Loop index for finding the row whose button id matches the pressed key.
	 */
	private int scanIndex;
	/**
	 * Popup position last tapped or long-pressed; it selects the bean and builds the sign when a
	 * popup study or rename completes. It is -1 until a popup item is touched.
	 */
	private int index = -1;

	/**
	 * Index into keyIds and isLearned_list for the physical key last pressed. studySuccess uses it
	 * when neither popup flag is set.
	 */
	private int selectedKey = -1;

	/**
	 * Built lazily by showCenterWindow and shared by the "more" grid and the keypad grid.
	 */
	private PopupWindow window;
	/**
	 * Twelve custom-key beans, replaced with new objects by each refreshWindowList call.
	 */
	private List<CustomKeyBean> list_more;
	private List<CustomKeyBean> list_number;
	/**
	 * One learned flag per keyIds slot (16 in all), kept in step with the button backgrounds.
	 */
	private List<Boolean> isLearned_list;

	/**
	 * Backing list of the popup adapter; it holds either list_more or list_number entries,
	 * depending on which button opened the popup.
	 */
	private List<CustomKeyBean> list_popup;
	private PopupWindowAdapter mPopupWindowAdapter;

	/**
	 * Name of this device's key table, built in init and passed to every RemoteDeviceManager call.
	 */
	private String tableName;

	/**
	 * Stops a study in progress and tells the handler through STUDY_CANCEL, the same steps onStop
	 * takes.
	 */
	private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Stops the capture on the device identified by DID and deviceId before the handler
			// updates the screen.
			cancelStudy(DID, deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);
		}
	};

	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Clear both popup flags first, so a study started from a physical key is saved under
			// keyIds[selectedKey] in studySuccess.
			isClickMore = false;
			isClickNum = false;

			// 电视开关、屏幕、音量+、关机、菜单、返回、信源、音量-、频道-、频道+、更多
			// /确定、左、上、右、下
			switch (v.getId()) {
			case R.id.quit:
				selectedKey = 4;
				sendOrStudy(v);
				break;
			case R.id.mute:
				selectedKey = 1;
				sendOrStudy(v);
				break;
			case R.id.menu:
				selectedKey = 5;
				sendOrStudy(v);
				break;
			case R.id.go_back:
				selectedKey = 8;
				sendOrStudy(v);
				break;
			case R.id.tv_switch:
				selectedKey = 0;
				sendOrStudy(v);
				break;
			case R.id.button_add:
				selectedKey = 2;
				sendOrStudy(v);
				break;
			case R.id.button_up:
				selectedKey = 3;
				sendOrStudy(v);
				break;
			case R.id.button_sub:
				selectedKey = 6;
				sendOrStudy(v);
				break;
			case R.id.button_down:
				selectedKey = 7;
				sendOrStudy(v);
				break;
			case R.id.change:
				selectedKey = 9;
				sendOrStudy(v);
				break;
			case R.id.more:
				isClickMore = true;
				list_popup.clear();
				// refreshWindowList replaces the beans in list_more, so it has to run before
				// addAll; otherwise the popup would show stale objects.
				refreshWindowList();
				list_popup.addAll(list_more);
				showCenterWindow();
				// The "more" button itself has no IR code; selectedKey records its slot only.
				selectedKey = 10;
				break;
			// selectedKey is left unchanged here. Keypad studies are routed by isClickNum and index, not by
			// selectedKey.
			case R.id.num_key:
				isClickNum = true;
				list_popup.clear();
				refreshWindowList();
				list_popup.addAll(list_number);
				showCenterWindow();
				break;
			case R.id.ok_key:
				selectedKey = 11;
				sendOrStudy(v);
				break;
			case R.id.left_key:
				selectedKey = 12;
				sendOrStudy(v);
				break;
			case R.id.up_key:
				selectedKey = 13;
				sendOrStudy(v);
				break;
			case R.id.right_key:
				selectedKey = 14;
				sendOrStudy(v);
				break;
			case R.id.down_key:
				selectedKey = 15;
				sendOrStudy(v);
				break;
			default:
				break;
			}
		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {

			isClickMore = false;
			isClickNum = false;

			switch (v.getId()) {
			case R.id.quit:
				selectedKey = 4;
				break;
			case R.id.mute:
				selectedKey = 1;
				break;
			case R.id.menu:
				selectedKey = 5;
				break;
			case R.id.go_back:
				selectedKey = 8;
				break;
			case R.id.tv_switch:
				selectedKey = 0;
				break;
			case R.id.button_add:
				selectedKey = 2;
				break;
			case R.id.button_up:
				selectedKey = 3;
				break;
			case R.id.button_sub:
				selectedKey = 6;
				break;
			case R.id.button_down:
				selectedKey = 7;
				break;
			case R.id.change:
				selectedKey = 9;
				break;
			case R.id.ok_key:
				selectedKey = 11;
				break;
			case R.id.left_key:
				selectedKey = 12;
				break;
			case R.id.up_key:
				selectedKey = 13;
				break;
			case R.id.right_key:
				selectedKey = 14;
				break;
			case R.id.down_key:
				selectedKey = 15;
				break;
			default:
				break;
			}

			// A learned key offers removal and an unlearned one offers study, so a long press
			// toggles the state of the key.
			if (isLearned_list.get(selectedKey)) {// 删除按键学习
				showRemoveKeyDialog(v, selectedKey, new RemoveListener() {

					@Override
					public void sure(View v, int position) {
						// Deletes by view id, the same key that physical-key rows are stored under
						// in studySuccess.
						RemoteDeviceManager.deleteRemoteKey(TelevisionRemote.this, v.getId(), tableName);
						setbackgroundNoLearn(position);
					}
				});
			} else {// 添加按键学习
				showAddKeyDialog(v, new AddListener() {

					@Override
					public void sure(View v) {
						// The key has no row at this point, so sendOrStudy starts a study instead
						// of sending.
						sendOrStudy(v);
					}
				});
			}
			return true;
		}
	};

	/**
	 * Reloads the table and redraws all sixteen physical keys, then rebuilds the popup lists. For
	 * example, if only tv_switch and mute have rows, learnedIds shrinks to those two ids and slots
	 * 0 and 1 are drawn as learned while the other fourteen are drawn as unlearned.
	 */
	private void isLearning() {

		// 将电视机所有需要学习的按键的id存到learnedIds中
		learnedIds.clear();
		for (int i = 0; i < keyIds.length; i++) {
			learnedIds.add(keyIds[i]);
		}

		// Replaces the cached rows with a fresh query, so deletes made elsewhere on this screen
		// are picked up.
		List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		list.clear();
		list.addAll(list3);

		// 设置已学习遥控按键的背景并将学习遥控按键的index添加入storedIds
		if (list != null) {
			storedIds.clear();
			for (int i = 0; i < list.size(); i++) {
				storedIds.add(list.get(i).getButtonId());
			}
			// retainAll returns false when learnedIds is unchanged, meaning every keyIds id has a stored
			// row. In that case all keys are drawn as learned.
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
		} else {
			for (int i = 0; i < keyIds.length; i++) {
				setbackgroundNoLearn(i);
			}
		}

		// Also refreshes the more and num_key backgrounds, which depend on popup rows rather than
		// keyIds.
		refreshWindowList();
	}

	protected void onStart() {
		super.onStart();

		// Registered here and unregistered in onStop, so the receiver is active only while the
		// screen is visible; the socket to ip is opened again on each start.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		RequestHelper.getInstance().createSocket(ip);
	};

	protected void onStop() {
		// Any study still running is cancelled before the screen leaves, so a capture cannot
		// complete after the user has moved away.
		cancelStudy(DID, deviceId);
		mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	protected void onResume() {
		super.onResume();
		// Redraws from the table each time the screen returns, so key state always reflects stored
		// rows.
		isLearning();
		refreshWindowList();
	}

	/**
	 * Returns true at the first learned bean and false for a null list, an empty list, or one with
	 * nothing learned.
	 */
	private boolean isHasMoreKey(List<CustomKeyBean> list) {
		boolean b = false;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				b = list.get(i).isLearn();
				if (b) {
					return b;
				}
			}
			return b;
		}
		return b;
	}

	/**
	 * 点击清除全部学习数据
	 */
	public void remove(View V) {

		// Counts physical keys and both popup lists, so the confirm dialog appears if even one key
		// of any kind has been learned.
		if (isLearned_list.contains(true) || isHasMoreKey(list_more) || isHasMoreKey(list_number)) {
			showRemoveDialog();
		} else {
			ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_has_no_irdata);
		}

	}

	private void showRemoveDialog() {

		new AlertDialog.Builder(this).setTitle(R.string.lngclkpop_tip).setMessage(R.string.reset_learned_key)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Wipes every row in the table, including popup keys, not only the sixteen
						// physical keys.
						RemoteDeviceManager.clearKeyTable(TelevisionRemote.this, tableName);
						for (int i = 0; i < keyIds.length; i++) {
							setbackgroundNoLearn(i);
						}

						// Rebuilds the popup lists from the now-empty table so the more and
						// num_key backgrounds also return to unlearned.
						refreshWindowList();
					}
				}).setNegativeButton(R.string.Cancel, null).show();
	}

	/**
	 * i is an keyIds slot index; the flag is updated before the background. Unlearned keys use the
	 * "3" drawables.
	 */
	private void setbackgroundNoLearn(int i) {
		isLearned_list.set(i, false);
		// 电视开关、屏幕、音量+、关机、菜单、返回、信源、音量-、频道-、频道+、更多
		// /确定、左、上、右、下
		switch (i) {
		case 0:
			tv_switch.setBackgroundResource(R.drawable.tv_switch3);
			break;
		case 1:
			mute.setBackgroundResource(R.drawable.mute3);
			break;
		case 2:
			button_add.setBackgroundResource(R.drawable.button_add3);
			break;
		case 3:
			button_up.setBackgroundResource(R.drawable.button_up3);
			break;
		case 4:
			quit.setBackgroundResource(R.drawable.button3);
			break;
		case 5:
			menu.setBackgroundResource(R.drawable.button3);
			break;
		case 6:
			button_sub.setBackgroundResource(R.drawable.button_sub3);
			break;
		case 7:
			button_down.setBackgroundResource(R.drawable.button_down3);
			break;
		case 8:
			go_back.setBackgroundResource(R.drawable.go_back3);
			break;
		case 9:
			change.setBackgroundResource(R.drawable.button3);
			break;
		case 10:
			more.setBackgroundResource(R.drawable.button3);
			break;
		case 11:
			ok_key.setBackgroundResource(R.drawable.ok_key3);
			break;
		case 12:
			left_key.setBackgroundResource(R.drawable.left_key3);
			break;
		case 13:
			up_key.setBackgroundResource(R.drawable.up_key3);
			break;
		case 14:
			right_key.setBackgroundResource(R.drawable.right_key3);
			break;
		case 15:
			down_key.setBackgroundResource(R.drawable.down_key3);
			break;
		case 16:
			down_key.setBackgroundResource(R.drawable.down_key3);
			break;
		default:
			break;
		}

	}

	/**
	 * Marks slot i learned and switches to the plain drawables; the four text Buttons (quit, menu,
	 * change, more) also get black text.
	 */
	private void setbackgroundLearn(int i) {
		isLearned_list.set(i, true);
		// 电视开关、屏幕、音量+、关机、菜单、返回、信源、音量-、频道-、频道+、更多
		// /确定、左、上、右、下
		switch (i) {
		case 0:
			tv_switch.setBackgroundResource(R.drawable.tv_switch);
			break;
		case 1:
			mute.setBackgroundResource(R.drawable.mute);
			break;
		case 2:
			button_add.setBackgroundResource(R.drawable.button_add);
			break;
		case 3:
			button_up.setBackgroundResource(R.drawable.button_up);
			break;
		case 4:
			quit.setBackgroundResource(R.drawable.share_button);
			quit.setTextColor(Color.BLACK);
			break;
		case 5:
			menu.setBackgroundResource(R.drawable.share_button);
			menu.setTextColor(Color.BLACK);
			break;
		case 6:
			button_sub.setBackgroundResource(R.drawable.button_sub);
			break;
		case 7:
			button_down.setBackgroundResource(R.drawable.button_down);
			break;
		case 8:
			go_back.setBackgroundResource(R.drawable.goback);
			break;
		case 9:
			change.setBackgroundResource(R.drawable.share_button);
			change.setTextColor(Color.BLACK);
			break;
		case 10:
			more.setBackgroundResource(R.drawable.share_button);
			more.setTextColor(Color.BLACK);
		case 11:
			ok_key.setBackgroundResource(R.drawable.ok_key);
			break;
		case 12:
			left_key.setBackgroundResource(R.drawable.left_key);
			break;
		case 13:
			up_key.setBackgroundResource(R.drawable.up_key);
			break;
		case 14:
			right_key.setBackgroundResource(R.drawable.right_key);
			break;
		case 15:
			down_key.setBackgroundResource(R.drawable.down_key);
			break;
		default:
			break;
		}

	}

	/**
	 * Queries the table fresh, then sends the IR data of the row whose button id equals v's id. If
	 * there is no such row, it starts a study with the wait dialog and countdown, and the result
	 * comes back through studySuccess using the selectedKey set by the caller.
	 */
	private void sendOrStudy(View v) {

		List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		list.clear();
		list.addAll(list3);

		// 判断是否已经学习过该遥控数据，直接发送数据
		if (list != null) {
			storedIds.clear();
			for (int i = 0; i < list.size(); i++) {
				storedIds.add(list.get(i).getButtonId());
			}
			// The contains check decides send versus study; the loop that follows only finds the
			// matching row to send.
			if (storedIds.contains(v.getId())) {
				for (scanIndex = 0; scanIndex < list.size(); scanIndex++) {
					if (v.getId() == list.get(scanIndex).getButtonId()) {
						sendIrData(DID, list.get(scanIndex).getIr_data());
						return;
					}
				}
			} else {
				IR_Study(DID, deviceId);
				dialog.show();
				mCountDownTimer.start();
			}
		} else {
			IR_Study(DID, deviceId);
			dialog.show();
			mCountDownTimer.start();
		}

	}

	/**
	 * Dismisses the wait dialog and files ir_data according to the routing fields. isClickMore
	 * asks for a name before saving, isClickNum saves to keypad slot index, and otherwise the
	 * capture is stored under keyIds[selectedKey].
	 */
	@Override
	public void studySuccess() {
		dialog.dismiss();

		if (isClickMore) {
			showSetKeynameDialog(ir_data);
		} else if (isClickNum) {// 点击增加数字
			list_number.get(index).setIr_data(ir_data);
			list_number.get(index).setLearn(true);
			list_popup.clear();
			list_popup.addAll(list_number);
			mPopupWindowAdapter.notifyDataSetChanged();
			// The position code pads the index to four digits, so index 3 gives "1103" and index
			// 11 gives "1111".
			String num = index < 10 ? ("110" + index) : ("11" + index);
			RemoteDeviceManager.addRemoteKey(this, NUM_SIGN + index, list_popup.get(index).getName(), ir_data,
					list_popup.get(index).isLearn(), num, tableName);
			refreshWindowList();// 更新其他点击更多的按钮状态
		} else {
			// The position stored is the positions entry, not the slot: for ok_key selectedKey is
			// 11, keyIds[11] is R.id.ok_key and "16" is written.
			RemoteDeviceManager.addRemoteKey(this, keyIds[selectedKey], ir_data, true, positions[selectedKey] + "", tableName);
			setbackgroundLearn(selectedKey);
		}

	}

	/**
	 * Layout whose ids keyIds, findViews and the popup anchor all refer to.
	 */
	public int setLayoutID() {
		return R.layout.television_remote;
	}

	/**
	 * The study dialog is created here so its cancel button can be found inside it; init later
	 * uses num_key, so this has to run first.
	 */
	public void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		dialog = new MyDialog(this, R.style.MyDialog);
		remoteLearning_cancle = (Button) dialog.findViewById(R.id.RemoteLearning_cancel);
		tv_switch = (ImageButton) findViewById(R.id.tv_switch);
		mute = (ImageButton) findViewById(R.id.mute);
		button_add = (ImageButton) findViewById(R.id.button_add);
		button_up = (ImageButton) findViewById(R.id.button_up);
		quit = (Button) findViewById(R.id.quit);
		menu = (Button) findViewById(R.id.menu);
		button_sub = (ImageButton) findViewById(R.id.button_sub);
		button_down = (ImageButton) findViewById(R.id.button_down);
		go_back = (ImageButton) findViewById(R.id.go_back);
		change = (Button) findViewById(R.id.change);
		more = (Button) findViewById(R.id.more);
		num_key = (ImageButton) findViewById(R.id.num_key);
		ok_key = (ImageButton) findViewById(R.id.ok_key);
		left_key = (ImageButton) findViewById(R.id.left_key);
		up_key = (ImageButton) findViewById(R.id.up_key);
		right_key = (ImageButton) findViewById(R.id.right_key);
		down_key = (ImageButton) findViewById(R.id.down_key);
		root = (LinearLayout) findViewById(R.id.layout_root);
	}

	/**
	 * more and num_key get no long-click listener because they open popups instead of holding IR
	 * codes themselves.
	 */
	public void setListeners() {
		tv_switch.setOnClickListener(ButtonClickListener);
		mute.setOnClickListener(ButtonClickListener);
		button_add.setOnClickListener(ButtonClickListener);
		button_up.setOnClickListener(ButtonClickListener);
		quit.setOnClickListener(ButtonClickListener);
		menu.setOnClickListener(ButtonClickListener);
		button_sub.setOnClickListener(ButtonClickListener);
		button_down.setOnClickListener(ButtonClickListener);
		go_back.setOnClickListener(ButtonClickListener);
		change.setOnClickListener(ButtonClickListener);
		more.setOnClickListener(ButtonClickListener);
		num_key.setOnClickListener(ButtonClickListener);
		ok_key.setOnClickListener(ButtonClickListener);
		left_key.setOnClickListener(ButtonClickListener);
		up_key.setOnClickListener(ButtonClickListener);
		right_key.setOnClickListener(ButtonClickListener);
		down_key.setOnClickListener(ButtonClickListener);
		remoteLearning_cancle.setOnClickListener(cancelButtonClickListener);

		tv_switch.setOnLongClickListener(onLongClickListener);
		mute.setOnLongClickListener(onLongClickListener);
		button_add.setOnLongClickListener(onLongClickListener);
		button_up.setOnLongClickListener(onLongClickListener);
		quit.setOnLongClickListener(onLongClickListener);
		menu.setOnLongClickListener(onLongClickListener);
		button_sub.setOnLongClickListener(onLongClickListener);
		button_down.setOnLongClickListener(onLongClickListener);
		go_back.setOnLongClickListener(onLongClickListener);
		change.setOnLongClickListener(onLongClickListener);
		ok_key.setOnLongClickListener(onLongClickListener);
		left_key.setOnLongClickListener(onLongClickListener);
		up_key.setOnLongClickListener(onLongClickListener);
		right_key.setOnLongClickListener(onLongClickListener);
		down_key.setOnLongClickListener(onLongClickListener);

	}

	/**
	 * isLearned_list needs exactly 16 entries, one per keyIds slot.
	 */
	public void init() {

		// Reads the language preference with "zh" as its default, so isChinese is true unless
		// another language is saved.
		isChinese = "zh".equals(SwitchSound.getLanguagePrefs(this, "zh"));

		isLearned_list = new ArrayList<Boolean>();
		// Sixteen entries match keyIds, so setbackgroundLearn and setbackgroundNoLearn can set any
		// slot from 0 to 15.
		for (int i = 0; i < 16; i++) {
			isLearned_list.add(false);
		}
		list_popup = new ArrayList<CustomKeyBean>();
		Intent intent = getIntent();

		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		String id = intent.getStringExtra("Id");
		// The dashes are stripped from DID and the Id extra is appended, so DID "ab-cd" with Id
		// "5" gives table "abcd5".
		tableName = DID.replace("-", "") + id;
		// Creates the table before any screen code queries it.
		RemoteDeviceManager.createKeyTable(this, tableName);
		deviceId = intent.getStringExtra("deviceId");
		System.out.println("\ufffd\u8c78\ufffd\ufffdDID\ufffd\u01e3\ufffd" + DID);
		// Gives num_key its starting image; refreshWindowList later switches it to the learned or
		// unlearned image.
		num_key.setBackgroundResource(R.drawable.tv_remote_add);
	}

	private void createPopupWindow() {

		// Builds the single popup that holds a grid bound to list_popup. A tap sends a learned
		// item or starts a study of it, and a long press opens the delete-or-study dialog for
		// whichever list is showing.
		window = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.comm_popupwindow, null);
		window.setContentView(view);
		window.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		window.setOutsideTouchable(true);// 设置popwindow外可点击
		// The popup is three quarters of the screen in each direction, for example 810 by 1440
		// pixels on a 1080 by 1920 screen.
		window.setWidth(ScreenUtils.getScreenWidth(this) * 3 / 4);
		window.setHeight(ScreenUtils.getScreenHeight(this) * 3 / 4);
		window.setFocusable(true);// menu菜单获得焦点
		GridView gv_popup = (GridView) view.findViewById(R.id.gv_popupwindow);

		gv_popup.setSelector(new ColorDrawable(0));

		// The adapter holds list_popup itself, so callers refill that list and call
		// notifyDataSetChanged rather than creating a new adapter.
		mPopupWindowAdapter = new PopupWindowAdapter(this, list_popup);
		gv_popup.setAdapter(mPopupWindowAdapter);
		gv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the position before any study starts, because studySuccess and
				// showSetKeynameDialog use index to pick the bean and the sign.
				index = position;
				if (list_popup.get(position).isLearn()) {
					sendIrData(DID, list_popup.get(position).getIr_data());
					return;
				}

				IR_Study(DID, deviceId);
				dialog.show();
				mCountDownTimer.start();
			}
		});

		gv_popup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the flag set when the popup was opened decides which dialog appears; the
				// two flags are never both true.
				if (isClickNum) {
					index = position;
					showStudyDialog_num(list_popup.get(position).isLearn());
				}
				if (isClickMore) {
					index = position;
					showStudyDialog(list_popup.get(position).isLearn());
				}
				return true;
			}
		});

		TextView cancel_tv = (TextView) view.findViewById(R.id.tv_more_cancel);
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}
		});

	}

	private void showCenterWindow() {
		if (window == null) {
			createPopupWindow();
		}

		window.showAtLocation(root, Gravity.CENTER, 0, 0);
	}

	/**
	 * 删除/设置数字键
	 * 
	 * @param isLearn
	 */
	private void showStudyDialog_num(final boolean isLearn) {
		// Single action dialog: if the item is learned it deletes the row by sign, otherwise it
		// starts a study, and studySuccess then saves the capture under the keypad branch.
		if (mDialog_number == null) {
			mDialog_number = new StudyDialog(this, new StudyDialog.onProcessStudy() {

				@Override
				public void onProcess() {
					mDialog_number.dismiss();
					// Reads the item's state at run time, since the dialog and its callback are
					// shared across items.
					if (list_popup.get(index).isLearn()) {
						// Keypad rows are removed outright, so the slot reverts to its default
						// label after refreshWindowList.
						RemoteDeviceManager.deleteRemoteKey(TelevisionRemote.this, NUM_SIGN + index, tableName);
						list_popup.get(index).setLearn(false);
						list_popup.clear();
						refreshWindowList();
						Lg.v(TAG, "-------------listMore--------" + list_number.size());
						list_popup.addAll(list_number);
						mPopupWindowAdapter.notifyDataSetChanged();
					} else {
						IR_Study(DID, deviceId);
						dialog.show();
						mCountDownTimer.start();
					}
				}
			});
		}

		mDialog_number.setProcessTitle(isLearn ? getString(R.string.del_learned) : getString(R.string.add_learned));

		mDialog_number.show();

	}

	/**
	 * 删除/设置
	 * 
	 * @param isLearn
	 */
	private void showStudyDialog(final boolean isLearn) {
		if (mDialog_more == null) {
			mDialog_more = new StudyDialog(this, new StudyDialog.OnChangeName() {

				@Override
				public void changName() {
					mDialog_more.dismiss();
					// the dialog is reused, so read the current item's state
					if (list_popup.get(index).isLearn()) {
						showSetKeynameDialog(list_popup.get(index).getIr_data());
					} else {
						showSetKeynameDialog("");
					}

				}
			}, new StudyDialog.onProcessStudy() {

				@Override
				public void onProcess() {
					mDialog_more.dismiss();
					if (list_popup.get(index).isLearn()) {
						// Custom rows are kept rather than deleted: the IR data is cleared and the
						// learned flag set false, so the user's name survives.
						RemoteDeviceManager.updateRemoteKey(TelevisionRemote.this, MORE_SIGN + index, list_more
								.get(index).getName(), "", false, tableName);
						list_more.get(index).setName(list_more.get(index).getName());
						list_more.get(index).setLearn(false);
						list_popup.clear();
						refreshWindowList();
						Lg.v(TAG, "-------------listMore--------" + list_more.size());
						list_popup.addAll(list_more);
						mPopupWindowAdapter.notifyDataSetChanged();
					} else {
						IR_Study(DID, deviceId);
						dialog.show();
						mCountDownTimer.start();
					}

				}
			});
		}

		mDialog_more.setProcessTitle(isLearn ? getString(R.string.del_learned) : getString(R.string.add_learned));

		mDialog_more.show();

	}

	/**
	 * Asks for a name and then saves the custom key at index. An empty ir_data marks it unlearned,
	 * so renaming an unlearned slot stores the name alone. The row is updated if its sign already
	 * exists and added otherwise.
	 */
	private void showSetKeynameDialog(final String ir_data) {
		final EditText name = new EditText(this);

		name.setText(list_more.get(index).getName());

		DialogUtils.createDialog(this, name, R.string.new_key_name, -1, new DialogUtils.DialogListener() {

			@Override
			public void sure() {
				// Learned state follows from whether any IR data came in, for example "" from the
				// rename of an unlearned slot gives false.
				list_popup.get(index).setLearn(!TextUtils.isEmpty(ir_data));
				String nam = name.getText().toString();
				String sign = MORE_SIGN + index;

				list_more.get(index).setName(nam);
				list_more.get(index).setLearn(list_popup.get(index).isLearn());
				list_more.get(index).setIr_data(ir_data);
				list_popup.clear();
				list_popup.addAll(list_more);

				// Scans the stored signs to choose between updating and adding, so a slot never
				// gets two rows with the same sign.
				List<DeviceItem> mlist = RemoteDeviceManager.queryAllRemoteKey(getApplicationContext(), tableName);
				boolean isHasSign = false;
				for (int i = 0; i < mlist.size(); i++) {
					if (sign.equals(mlist.get(i).getSign())) {
						isHasSign = true;
						break;
					}
				}

				if (isHasSign) {
					RemoteDeviceManager.updateRemoteKey(TelevisionRemote.this, sign, nam, ir_data, list_popup.get(index)
							.isLearn(), tableName);

				} else {
					// Custom keys use the "10" prefix where the keypad uses "11", so index 4 gives
					// "1004" and index 10 gives "1010".
					String num = index < 10 ? ("100" + index) : ("10" + index);
					RemoteDeviceManager.addRemoteKey(TelevisionRemote.this, sign, list_popup.get(index).getName(),
							ir_data, list_popup.get(index).isLearn(), num, tableName);
				}

				mPopupWindowAdapter.notifyDataSetChanged();
				refreshWindowList();// 更新其他点击更多的按钮状态

				// Hides the keyboard that the EditText opened, after the save.
				CommonUtils.hideSoftInput(TelevisionRemote.this, name);
			}

		});

	}

	/**
	 * Rebuilds both twelve-entry lists from default labels and then lays stored rows over them by
	 * the index parsed from each sign. Any caller that shows list_popup must refill it after this
	 * call, because the beans are new objects.
	 */
	private void refreshWindowList() {
		if (list_more == null) {
			list_more = new ArrayList<CustomKeyBean>();
		}
		list_more.clear();
		// Every custom slot starts unlearned with the localized default name until a row replaces
		// it.
		for (int i = 0; i < 12; i++) {
			CustomKeyBean bean = new CustomKeyBean();
			bean.setLearn(false);
			bean.setName(getString(R.string.tv_more_custom));
			list_more.add(bean);
		}

		if (list_number == null) {
			list_number = new ArrayList<CustomKeyBean>();
		}
		list_number.clear();
		for (int i = 0; i < 12; i++) {
			CustomKeyBean bean = new CustomKeyBean();
			bean.setLearn(false);
			// Keypad labels run 1 to 9, then "*", "0" and "#", matching a phone-style grid.
			if (i == 9) {
				bean.setName("*");
			} else if (i == 10) {
				bean.setName("0");
			} else if (i == 11) {
				bean.setName("#");
			} else {
				bean.setName((i + 1) + "");
			}
			list_number.add(bean);
		}

		// Rows without a sign belong to the physical keys and are skipped, so only popup rows
		// reach the parsing below.
		List<DeviceItem> alist = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
		for (int i = 0; i < alist.size(); i++) {

			if (alist.get(i).getSign() == null) {
				continue;
			}
			int list_index;
			if (alist.get(i).getSign().contains(NUM_SIGN)) {
				// Everything after the prefix must be an integer from 0 to 11, because it is
				// parsed and then used directly as a list index; "number7" fills keypad slot 7.
				list_index = Integer.parseInt(alist.get(i).getSign().substring(NUM_SIGN.length()));
				list_number.get(list_index).setName(alist.get(i).getName());
				list_number.get(list_index).setLearn(alist.get(i).isLearn());
				list_number.get(list_index).setIr_data(alist.get(i).getIr_data());
			} else if (alist.get(i).getSign().contains(MORE_SIGN)) {

				list_index = Integer.parseInt(alist.get(i).getSign().substring(MORE_SIGN.length()));
				String name = alist.get(i).getName();
				// A stored default name is swapped between the Chinese and English spellings so it
				// matches the current language, while user-entered names are left as they are.
				if (isChinese) {
					if ("Custom".equals(name)) {
						name = "自定义";
					}
				} else {
					if ("自定义".equals(name)) {
						name = "Custom";
					}
				}

				list_more.get(list_index).setName(name);
				list_more.get(list_index).setLearn(alist.get(i).isLearn());
				list_more.get(list_index).setIr_data(alist.get(i).getIr_data());
			}
		}

		// Each popup button shows as learned when at least one of its twelve entries is learned.
		more.setBackgroundResource(isHasMoreKey(list_more) ? R.drawable.button1 : R.drawable.button3);
		num_key.setBackgroundResource(isHasMoreKey(list_number) ? R.drawable.audio_more1 : R.drawable.audio_more3);

	}

	/**
	 * Watches for system dialogs closing; when the reason is the home key, the socket opened in
	 * onStart is released, and the recent-apps reason is matched but does nothing.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 表示按了home键,程序到了后台(也可能是在底部服务中杀服务)
					RequestHelper.getInstance().releaseSocket();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 表示长按home键
				}
			}
		}
	};
}
