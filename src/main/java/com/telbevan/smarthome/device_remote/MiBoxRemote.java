/*
 * Shows a nine-key infrared remote. Each key either replays a stored IR code or, if it has none,
 * starts a learning session. Key state is kept in a per-device table. isLearning reloads it on
 * every resume and redraws each key as learned or not learned, keeping isLearned_list in step with
 * what is drawn. A click or long-press first records selectedKeyIndex, and studySuccess later uses
 * it to store the learned code. onStart opens a socket to the device IP and listens for the home
 * key, which releases it; onStop cancels any learning in progress.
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
public class MiBoxRemote extends BaseSetRemoteKeyActivity {

	private static final String TAG = MiBoxRemote.class.getSimpleName();

	private ImageButton center_key, left_mibox, up_mibox, right_mibox,
			down_mibox, mibox_switch, mibox_goback;
	private Button mibox_homepage, mibox_menu, remoteLearning_cancle;

	/**
	 * Index into keyIds, positions and isLearned_list of the key last clicked or long-pressed;
	 * stays -1 until the first press.
	 */
	private int selectedKeyIndex = -1;
	/**
	 * Used only as the loop cursor when sendOrStudy searches the cached rows for the pressed key.
	 */
	private int scanIndex; // 扫描控件的标号
	/**
	 * Cache of the rows in the key table, cleared and refilled from the database before each use.
	 */
	private List<DeviceItem> list = new ArrayList<DeviceItem>();
	/**
	 * Scratch list that starts as all nine key ids and is narrowed to those that have a stored
	 * row.
	 */
	private List<Integer> learnedIds = new ArrayList<Integer>();
	/**
	 * Button ids of every stored row, in table order; duplicates are kept as returned.
	 */
	private List<Integer> storedIds = new ArrayList<Integer>();

	/**
	 * Parallel to keyIds: positions[i] is saved as the position string of key i, so left_mibox at
	 * index 1 is stored with "3".
	 */
	private int positions[] = { 4, 3, 0, 1, 2, 5, 6, 7, 8 };
	/**
	 * This order defines the key index shared by both listeners, both setbackground switches and
	 * positions, so reordering one means reordering all four.
	 */
	private int keyIds[] = new int[] { R.id.center_key, R.id.left_mibox,
			R.id.up_mibox, R.id.right_mibox, R.id.down_mibox,
			R.id.mibox_switch, R.id.mibox_goback, R.id.mibox_homepage,
			R.id.mibox_menu };

	/**
	 * One flag per entry of keyIds, kept in step with the key table. remove() reads it to decide
	 * whether there is anything to clear.
	 */
	private List<Boolean> isLearned_list;

	@Override
	public int setLayoutID() {
		return R.layout.mi_box_remote;
	}

	@Override
	public void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The learning dialog must be built before its cancel button can be looked up from it.
		dialog = new MyDialog(this, R.style.MyDialog);
		remoteLearning_cancle = (Button) dialog
				.findViewById(R.id.RemoteLearning_cancel);
		center_key = (ImageButton) findViewById(R.id.center_key);
		left_mibox = (ImageButton) findViewById(R.id.left_mibox);
		up_mibox = (ImageButton) findViewById(R.id.up_mibox);
		right_mibox = (ImageButton) findViewById(R.id.right_mibox);
		down_mibox = (ImageButton) findViewById(R.id.down_mibox);
		mibox_switch = (ImageButton) findViewById(R.id.mibox_switch);
		mibox_goback = (ImageButton) findViewById(R.id.mibox_goback);
		mibox_homepage = (Button) findViewById(R.id.mibox_homepage);
		mibox_menu = (Button) findViewById(R.id.mibox_menu);
	}

	@Override
	public void setListeners() {
		center_key.setOnClickListener(ButtonClickListener);
		left_mibox.setOnClickListener(ButtonClickListener);
		up_mibox.setOnClickListener(ButtonClickListener);
		right_mibox.setOnClickListener(ButtonClickListener);
		down_mibox.setOnClickListener(ButtonClickListener);
		mibox_switch.setOnClickListener(ButtonClickListener);
		mibox_goback.setOnClickListener(ButtonClickListener);
		mibox_homepage.setOnClickListener(ButtonClickListener);
		mibox_menu.setOnClickListener(ButtonClickListener);
		// Cancels the learning session started from sendOrStudy.
		remoteLearning_cancle.setOnClickListener(cancelButtonClickListener);
		center_key.setOnLongClickListener(this.onLongClickListener);
		left_mibox.setOnLongClickListener(this.onLongClickListener);
		up_mibox.setOnLongClickListener(this.onLongClickListener);
		right_mibox.setOnLongClickListener(this.onLongClickListener);
		down_mibox.setOnLongClickListener(this.onLongClickListener);
		mibox_switch.setOnLongClickListener(this.onLongClickListener);
		mibox_goback.setOnLongClickListener(this.onLongClickListener);
		mibox_homepage.setOnLongClickListener(this.onLongClickListener);
		mibox_menu.setOnLongClickListener(this.onLongClickListener);
	}

	@Override
	public void init() {
		isLearned_list = new ArrayList<Boolean>();
		// Nine entries to match keyIds.length; the set(i, ...) calls in the setbackground methods
		// throw if the list is shorter.
		for (int i = 0; i < 9; i++) {
			isLearned_list.add(false);
		}

		// DID must be present because tableName is derived from it: DID "ab-cd" with Id "3" gives
		// table "abcd3".
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		deviceId = intent.getStringExtra("deviceId");
		System.out.println("\ufffd\u8c78\ufffd\ufffdDID\ufffd\u01e3\ufffd" + DID);
		String id = intent.getStringExtra("Id");
		tableName = DID.replace("-", "") + id;
		// The table is prepared here so the first isLearning call in onResume has something to
		// query.
		RemoteDeviceManager.createKeyTable(this, tableName);
	}

	// 判断是否有学习
	private void isLearning() {
		// retainAll below removes every id with no stored row, so what remains is the set of
		// learned keys.
		learnedIds.clear();
		int i;
		for (i = 0; i < keyIds.length; i++) {
			learnedIds.add(keyIds[i]);
		}
		// 添加ID
		List<DeviceItem> list = RemoteDeviceManager
				.queryAllRemoteKey(this, tableName);
		// Copied into the field so sendOrStudy and the id scan work from the same snapshot.
		this.list.clear();
		this.list.addAll(list);

		if (this.list != null) {
			storedIds.clear();

			for (i = 0; i < this.list.size(); i++) {
				storedIds.add(this.list.get(i).getButtonId());
			}

			// retainAll returns true only if learnedIds changed, i.e. at least one key id has no stored
			// entry (an empty table makes learnedIds empty). Then each key is drawn by membership; if
			// nothing changed, every key id is stored and all nine are drawn as learned.
			if (learnedIds.retainAll(storedIds)) {// 取交集，learnedIds 只保留 storedIds 中出现的元素
				for (i = 0; i < keyIds.length; i++) {
					if (learnedIds.contains(keyIds[i])) {
						setbackgroundLearn(i);
					} else {
						setbackgroundNoLearn(i);
					}
				}
			} else {
				for (i = 0; i < keyIds.length; i++) {
					setbackgroundLearn(i);
				}
			}

		} else {
			for (i = 0; i < keyIds.length; i++) {
				setbackgroundNoLearn(i);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Close-system-dialogs broadcasts carry the home-key reason checked in
		// mHomeKeyEventReceiver.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Reopened on every start, which also restores the socket after the home key released it.
		RequestHelper.getInstance().createSocket(ip);
	}

	@Override
	protected void onStop() {
		// The device is told to stop learning and the handler is notified before the activity
		// stops, so no session outlives the screen.
		cancelStudy(DID, deviceId);
		mHandler.sendEmptyMessage(STUDY_CANCEL);
		super.onStop();
		// Pairs with the registration in onStart.
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume so the keys reflect the table's current contents.
		isLearning();
	}

	private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancelStudy(DID, deviceId);
			mHandler.sendEmptyMessage(STUDY_CANCEL);

		}
	};

	public void remove(View v) {
		// Checks the drawn state rather than the table; the View argument is not used.
		if (isLearned_list.contains(true)) {
			showRemoveDialog();
		} else {
			ToastUtils.showToastShortOnce(getApplicationContext(),
					R.string.remind_has_no_irdata);
		}

	}

	// 清空学习过的按键
	private void showRemoveDialog() {
		// On confirm, the whole table is cleared and all nine keys are redrawn as not learned;
		// Cancel does nothing.
		new AlertDialog.Builder(this)

		.setTitle(getString(R.string.lngclkpop_tip))
				.setMessage(getString(R.string.reset_learned_key))
				.setPositiveButton(getString(R.string.ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								RemoteDeviceManager.clearKeyTable(
										MiBoxRemote.this, tableName);
								for (int i = 0; i < keyIds.length; i++) {
									setbackgroundNoLearn(i);
								}
							}
						})
				.setNegativeButton(getString(R.string.Cancel), null).show();
	}

	/**
	 * Marks key i as not learned and shows its unlearned drawable; homepage and menu share mibox3.
	 * i must be 0 to 8.
	 */
	private void setbackgroundNoLearn(int i) {
		isLearned_list.set(i, false);
		switch (i) {
		case 0:
			center_key.setBackgroundResource(R.drawable.center_key3);
			break;
		case 1:
			left_mibox.setBackgroundResource(R.drawable.left_mibox3);
			break;
		case 2:
			up_mibox.setBackgroundResource(R.drawable.up_mibox3);
			break;
		case 3:
			right_mibox.setBackgroundResource(R.drawable.right_mibox3);
			break;
		case 4:
			down_mibox.setBackgroundResource(R.drawable.down_mibox3);
			break;
		case 5:
			mibox_switch.setBackgroundResource(R.drawable.mibox_switch3);
			break;
		case 6:
			mibox_goback.setBackgroundResource(R.drawable.mibox_goback3);
			break;
		case 7:
			mibox_homepage.setBackgroundResource(R.drawable.mibox3);
			break;
		case 8:
			mibox_menu.setBackgroundResource(R.drawable.mibox3);
			break;
		}

	}

	/**
	 * Marks key i as learned and shows its learned drawable; the two text buttons also switch
	 * their text to white.
	 */
	private void setbackgroundLearn(int i) {
		isLearned_list.set(i, true);
		switch (i) {
		case 0:
			center_key.setBackgroundResource(R.drawable.center_key);
			break;
		case 1:
			left_mibox.setBackgroundResource(R.drawable.left_mibox);
			break;
		case 2:
			up_mibox.setBackgroundResource(R.drawable.up_mibox);
			break;
		case 3:
			right_mibox.setBackgroundResource(R.drawable.right_mibox);
			break;
		case 4:
			down_mibox.setBackgroundResource(R.drawable.down_mibox);
			break;
		case 5:
			mibox_switch.setBackgroundResource(R.drawable.mibox_switch);
			break;
		case 6:
			mibox_goback.setBackgroundResource(R.drawable.mibox_goback);
			break;
		case 7:
			mibox_homepage.setBackgroundResource(R.drawable.mibox);
			mibox_homepage.setTextColor(Color.WHITE);
			break;
		case 8:
			mibox_menu.setBackgroundResource(R.drawable.mibox);
			mibox_menu.setTextColor(Color.WHITE);
			break;
		}

	}

	/**
	 * Sends the stored code for the pressed key if one exists, otherwise starts learning; the
	 * table is re-read first so it reflects any delete or clear.
	 */
	private void sendOrStudy(View v) {

		List<DeviceItem> list = RemoteDeviceManager
				.queryAllRemoteKey(this, tableName);
		this.list.clear();
		this.list.addAll(list);
		if (this.list != null) {
			storedIds.clear();

			for (int i = 0; i < this.list.size(); i++) {
				storedIds.add(this.list.get(i).getButtonId());
				System.out.println("\ufffd\u0471\ufffd\ufffd\ufffd\u0130\ufffd\ufffd\ufffdID\ufffd\ufffd"
						+ this.list.get(i).getButtonId());
			}

			// If several rows share this id, the loop below sends the first one found.
			if (storedIds.contains(v.getId())) {
				for (scanIndex = 0; scanIndex < this.list.size(); scanIndex++) {
					if (v.getId() == this.list.get(scanIndex).getButtonId()) {
						sendIrData(DID, this.list.get(scanIndex)
								.getIr_data());
						break;
					}
				}

			} else {
				// No stored code: a study request goes to the device, the learning dialog opens
				// and its countdown starts; the result arrives through studySuccess.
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
	 * Sets selectedKeyIndex before sendOrStudy because studySuccess uses it to pick the id and
	 * position to save.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Index i matches keyIds[i], so right_mibox sets 3 and mibox_menu sets 8.
			switch (v.getId()) {

			case R.id.center_key:
				selectedKeyIndex = 0; // 指定下标
				sendOrStudy(v);
				break;
			case R.id.left_mibox:
				selectedKeyIndex = 1;
				sendOrStudy(v);
				break;
			case R.id.up_mibox:
				selectedKeyIndex = 2;
				sendOrStudy(v);
				break;
			case R.id.right_mibox:
				selectedKeyIndex = 3;
				sendOrStudy(v);
				break;
			case R.id.down_mibox:
				selectedKeyIndex = 4;
				sendOrStudy(v);
				break;
			case R.id.mibox_switch:
				selectedKeyIndex = 5;
				sendOrStudy(v);
				break;
			case R.id.mibox_goback:
				selectedKeyIndex = 6;
				sendOrStudy(v);
				break;
			case R.id.mibox_homepage:
				selectedKeyIndex = 7;
				sendOrStudy(v);
				break;
			case R.id.mibox_menu:
				selectedKeyIndex = 8;
				sendOrStudy(v);
				break;
			default:
				break;
			}
		}
	};

	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Sets the same index as a click, so a learn started from the add dialog is saved
			// under the right key.
			switch (v.getId()) {
			case R.id.center_key:
				selectedKeyIndex = 0; // 指定下标
				break;
			case R.id.left_mibox:
				selectedKeyIndex = 1;
				break;
			case R.id.up_mibox:
				selectedKeyIndex = 2;
				break;
			case R.id.right_mibox:
				selectedKeyIndex = 3;
				break;
			case R.id.down_mibox:
				selectedKeyIndex = 4;
				break;
			case R.id.mibox_switch:
				selectedKeyIndex = 5;
				break;
			case R.id.mibox_goback:
				selectedKeyIndex = 6;
				break;
			case R.id.mibox_homepage:
				selectedKeyIndex = 7;
				break;
			case R.id.mibox_menu:
				selectedKeyIndex = 8;
				break;
			}

			// A learned key offers deletion of its row; an unlearned key offers learning by the
			// same path as a click.
			if (isLearned_list.get(selectedKeyIndex)) {
				showRemoveKeyDialog(v, selectedKeyIndex,
						new RemoveListener() {

							@Override
							public void sure(View arg, int selectedKeyIndex) {
								// Deletes by view id, which is the button id that studySuccess
								// stores from keyIds.
								RemoteDeviceManager.deleteRemoteKey(
										MiBoxRemote.this, arg.getId(),
										tableName);
								setbackgroundNoLearn(selectedKeyIndex);
							}
						});
			} else {
				showAddKeyDialog(v, new AddListener() {

					@Override
					public void sure(View arg) {
						sendOrStudy(arg);
					}
				});
			}
			// Returning true consumes the long press, so the click listener does not also run.
			return true;
		}
	};

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {

		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the plain home-key reason releases the socket; onStart reopens it when the
			// screen returns.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) { // home key
					RequestHelper.getInstance().releaseSocket();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {// long home key
					;
				}
			}
		}
	};

	@Override
	public void studySuccess() {
		// Saves ir_data for the selected key, for example index 2 stores R.id.up_mibox with
		// position "0", then closes the dialog and marks that key learned.
		RemoteDeviceManager.addRemoteKey(this, keyIds[selectedKeyIndex],
				ir_data, true, positions[selectedKeyIndex] + "", tableName);

		dialog.dismiss();
		setbackgroundLearn(selectedKeyIndex);
	}
}
