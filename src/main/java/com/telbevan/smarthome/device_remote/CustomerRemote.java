/*
 * Shows a grid of custom remote keys stored in a SQLite table for each remote, and lets the user
 * add, learn, send, relearn, rename, delete and reset keys. Every change is written to the table
 * first, and then refreshKeys reloads mList, which the adapter reads, so the grid always mirrors
 * the table. The index field ties a tap or long press to the later learning result: studySuccess
 * writes the received code into the row at that position, and cancelKeyStudy uses it to choose
 * between the RF and the IR cancel. Learning relies on the inherited dialog, countdown timer,
 * handler and ir_data.
 */
package com.telbevan.smarthome.device_remote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.DialogUtils;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseSetRemoteKeyActivity;
import com.telbevan.smarthome.common.CommonUtils;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.dao.CustomKeySqliteManager;
import com.telbevan.smarthome.dao.PopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义遥控器。Tile 0 is the table's placeholder row and adds a key through
 * SaveCustomKeyActivity; every other tile is a key, infrared or RF by the picture chosen for it.
 */
public class CustomerRemote extends BaseSetRemoteKeyActivity {
	/**
	 * Request code for SaveCustomKeyActivity; onActivityResult acts only on results that carry
	 * this code.
	 */
	private static final int ADD_KEY = 1;
	private GridView gv_key;
	private Button remoteLearning_cancle;
	private Dialog keyDialog;
	/**
	 * Rows in table order. A grid position is always the same as the list position, row 0
	 * included, so every position maps straight to a bean.
	 */
	private List<CustomKeyBean> mList = new ArrayList<CustomKeyBean>();
	private KeyAdapter mAdapter;
	// 正在学习或长按的按键位置
	private int index = -1;

	@Override
	public int setLayoutID() {
		return R.layout.remote_custom;
	}

	@Override
	public void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_key = (GridView) findViewById(R.id.gv_key);
		// The dialog is built here rather than in init because the next line looks up its cancel
		// button, and MyDialog sets its layout in its constructor.
		dialog = new MyDialog(this, R.style.MyDialog);
		remoteLearning_cancle = (Button) dialog.findViewById(R.id.RemoteLearning_cancel);
	}

	@Override
	public void setListeners() {
		remoteLearning_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelKeyStudy();
			}
		});
		gv_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never learned or sent; it only opens the add screen.
				if (position == 0) {// 添加按键
					startActivityForResult(new Intent(CustomerRemote.this, SaveCustomKeyActivity.class), ADD_KEY);
					return;
				}
				index = position;
				CustomKeyBean bean = mList.get(position);
				// Picks the action for the tapped key. An unlearned key starts learning, and a
				// learned IR key is sent at once. A learned RF key is sent only when more than
				// 1000 ms have passed since Constant.LAST_SEND_RF_TIME. For example, with the last
				// send at time t, a tap at t+800 ms is dropped and a tap at t+1200 ms is sent.
				if (!bean.isLearn()) {
					study(bean);
				} else if (!bean.isRF()) {
					sendIrData(DID, bean.getIr_data());
				} else if (System.currentTimeMillis() - Constant.LAST_SEND_RF_TIME > 1000) {
					sendRFData(DID, bean.getIr_data());
				}
			}
		});
		gv_key.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on the add tile does nothing, but it still returns true, which
				// consumes the event so no click follows.
				if (position > 0) {
					index = position;
					showKeyDialog(mList.get(position));
				}
				return true;
			}
		});
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("IP");
		deviceId = intent.getStringExtra("deviceId");
		// The table name is DID with its hyphens removed, followed by the Id extra. For example,
		// DID "ab-cd" with Id "3" gives "abcd3". The DID extra must be present because replace is
		// called on it, and the table is created before refreshKeys queries it.
		tableName = DID.replace("-", "") + intent.getStringExtra("Id");
		CustomKeySqliteManager.createCustomKeyTable(this, tableName);
		mAdapter = new KeyAdapter();
		gv_key.setAdapter(mAdapter);
		refreshKeys();
	}

	@Override
	protected void onStop() {
		// Runs the cancel path every time the screen stops, whether or not learning is in
		// progress.
		cancelKeyStudy();
		super.onStop();
	}

	private void refreshKeys() {
		// Clears and refills the same list object instead of replacing it, because KeyAdapter was
		// given this instance.
		mList.clear();
		mList.addAll(CustomKeySqliteManager.queryAllCustomKey(this, tableName));
		mAdapter.notifyDataSetChanged();
	}

	private void study(CustomKeyBean bean) {
		// The one learning dialog is reused, and show is skipped if it is already up. The RF or IR
		// study call follows the key's flag, and the countdown timer bounds how long learning can
		// last.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		if (bean.isRF()) {
			RF_Study(DID, deviceId);
		} else {
			IR_Study(DID, deviceId);
		}
		mCountDownTimer.start();
	}

	private void cancelKeyStudy() {
		// Sends the RF cancel only when index names a real key row that is flagged RF. Anything
		// else, including the starting value -1, gets the IR cancel. STUDY_CANCEL then goes to the
		// inherited handler in every case.
		if (index > 0 && index < mList.size() && mList.get(index).isRF()) {
			cancelRFStudy(DID, deviceId);
		} else {
			cancelStudy(DID, deviceId);
		}
		mHandler.sendEmptyMessage(STUDY_CANCEL);
	}

	/** 长按：重新学习、重命名、删除 */
	private void showKeyDialog(final CustomKeyBean bean) {
		// A new dialog is made on each long press and kept in keyDialog, so the shared listener
		// can dismiss it.
		keyDialog = new Dialog(this, R.style.MyDialog);
		keyDialog.setContentView(R.layout.populewindow_customkey);
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing first keeps this menu from staying on top of the learning dialog or
				// the rename dialog that the chosen item opens.
				keyDialog.dismiss();
				switch (v.getId()) {
				case R.id.tv_edit:
					study(bean);
					break;
				case R.id.tv_changename:
					showRenameDialog(bean);
					break;
				case R.id.tv_delete:
					// Deletes the row by bean and then reloads the list. index is left unchanged.
					CustomKeySqliteManager.deleteCustomKey(CustomerRemote.this, bean, tableName);
					refreshKeys();
					break;
				}
			}
		};
		keyDialog.findViewById(R.id.tv_edit).setOnClickListener(l);
		keyDialog.findViewById(R.id.tv_changename).setOnClickListener(l);
		keyDialog.findViewById(R.id.tv_delete).setOnClickListener(l);
		keyDialog.show();
	}

	private void showRenameDialog(final CustomKeyBean bean) {
		final EditText name = new EditText(this);
		name.setText(bean.getName());
		DialogUtils.createDialog(this, name, R.string.new_key_name, -1, new DialogUtils.DialogListener() {

			@Override
			public void sure() {
				// Changes the name on the bean already in mList, writes that row, hides the
				// keyboard and then reloads from the table.
				bean.setName(name.getText().toString());
				CustomKeySqliteManager.updateCustomKey(CustomerRemote.this, bean, tableName);
				CommonUtils.hideSoftInput(CustomerRemote.this, name);
				refreshKeys();
			}
		});
	}

	@Override
	public void studySuccess() {
		dialog.dismiss();
		// The row comes from index, which the tap or the Edit item that started this learning run
		// set.
		CustomKeyBean bean = mList.get(index);
		// ir_data is the inherited field that holds the code just received.
		bean.setIr_data(ir_data);
		bean.setLearn(true);
		CustomKeySqliteManager.updateCustomKey(this, bean, tableName);
		refreshKeys();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A row is added only for a confirmed result that carries data. When the extras are
		// missing, the learned and unlearned images default to button1 and button3.
		if (requestCode == ADD_KEY && resultCode == RESULT_OK && data != null) {
			// SaveCustomKeyActivity passes the RF flag under the key ""
			CustomKeySqliteManager.addCustomKey(this, data.getIntExtra("", 0) == 1,
					data.getIntExtra("template_learned", R.drawable.button1),
					data.getIntExtra("template", R.drawable.button3), data.getStringExtra("name"), tableName);
			refreshKeys();
		}
	}

	/** 重置：清除全部已学习的码，保留按键 */
	public void remove(View v) {
		// ORs the learn flag of every row, placeholder included, so a single learned key is enough
		// to allow a reset.
		boolean hasLearned = false;
		for (CustomKeyBean bean : mList) {
			hasLearned |= bean.isLearn();
		}
		if (!hasLearned) {
			ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_has_no_irdata);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.lngclkpop_tip).setMessage(R.string.reset_learned_key)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						// Runs only after the user confirms; Cancel closes the dialog and changes
						// nothing.
						CustomKeySqliteManager.resetAllCustomKey(CustomerRemote.this, tableName);
						refreshKeys();
					}
				}).setNegativeButton(R.string.Cancel, null).show();
	}

	/** 按键网格：第 0 格是添加，其余按学习与否显示所选的图标 */
	private class KeyAdapter extends PopupWindowAdapter {

		KeyAdapter() {
			super(CustomerRemote.this, mList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled tile view when the grid supplies one and inflates a new one only
			// when it does not.
			if (convertView == null) {
				convertView = LayoutInflater.from(CustomerRemote.this).inflate(R.layout.gridview_item, parent, false);
			}
			// Tile 0 always shows the add icon, whatever images its row holds. Every other tile
			// shows its learned or unlearned image, chosen by its learn flag.
			CustomKeyBean bean = mList.get(position);
			((ImageView) convertView.findViewById(R.id.gridview_img)).setImageResource(position == 0
					? R.drawable.add_device : bean.isLearn() ? bean.getImg_learn() : bean.getImg_nolearn());
			((TextView) convertView.findViewById(R.id.gridview_text)).setText(bean.getName());
			return convertView;
		}
	}
}
