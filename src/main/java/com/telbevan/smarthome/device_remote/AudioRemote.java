/*
 * Turns an Android screen into a learnable IR remote for an audio device, with fifteen fixed keys
 * and a twelve-slot "More" grid. Each key or slot either sends its stored IR code or, if none is
 * stored, starts a learn session through IR_Study, the progress dialog and mCountDownTimer. The
 * inherited studySuccess then stores the learned code, using isClickMore to choose between fixed
 * key selectedKey and grid slot index. All codes live in one table per device, named in init.
 * onResume rebuilds the key icons (isLearning) and the grid list (refreshWindowList) from that
 * table, and onStart/onStop open and release the socket and the home-key receiver.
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

@SuppressLint("HandlerLeak")
public class AudioRemote extends BaseSetRemoteKeyActivity {
    private static final String TAG = AudioRemote.class.getSimpleName();
    /**
     * Prefix of the sign stored with each grid-slot row. refreshWindowList parses whatever follows
     * it as the slot number, so a slot's sign must be "window" followed by 0–11.
     */
    private static final String SIGN_WINDOW = "window";

    /**
     * Holds the rows of the most recent table query. isLearning and sendOrStudy clear and refill
     * it in place, and sendOrStudy scans it for the row whose button ID matches the tapped view.
     */
    private List<DeviceItem> list = new ArrayList<DeviceItem>();
    /**
     * Scratch lists rebuilt on each use. learnedIds starts as all fixed key IDs and is cut down to the
     * learned ones, and storedIds holds the button IDs of stored rows.
     */
    private List<Integer> learnedIds = new ArrayList<Integer>();
    private List<Integer> storedIds = new ArrayList<Integer>();

    /**
     * selectedKey is the index into keyIds, positions and isLearned_list of the fixed key last
     * tapped or long-pressed. scanIndex is only the loop cursor in sendOrStudy.
     */
    private int selectedKey = -1, scanIndex;

    private Button remoteLearning_cancle;

    /**
     * menu and sound_channel are text Buttons, not image buttons, so the learned state also
     * changes their text color.
     */
    private Button menu, sound_channel;

    private ImageButton audio_switch, mute, go_back, stop, previous, next, loop, set, suspend, rewind, void_add,
            void_sub, fast_forward, audio_more;

    /**
     * Anchor view used to center the More popup on screen.
     */
    private LinearLayout root;
    /**
     * Created once on the first More tap, then reused, so its adapter keeps showing the same
     * list_window object.
     */
    private PopupWindow window;
    /**
     * Built in init from the DID extra with dashes removed plus the Id extra. For example, DID
     * "ab-cd" and Id "3" give "abcd3". Every RemoteDeviceManager call here passes it.
     */
    private String tableName;
    private boolean isClickMore;// 是否点击的是更多
    /**
     * Decides which way refreshWindowList swaps the stored default names "Custom" and "自定义".
     */
    private boolean isChinese;// 是否是中文

    /**
     * Learned flag per fixed key, in keyIds order. init fills 16 false entries, and
     * setbackgroundLearn/NoLearn write indices 0–14. remove() and the long-press handler read it.
     */
    private List<Boolean> isLearned_list;
    /**
     * This index order is the key index selectedKey used by both click listeners, by
     * setbackgroundLearn/NoLearn and by positions. Reordering one without the others mismatches
     * icons, stored IDs and stored positions.
     */
    private int[] keyIds = {R.id.audio_switch, R.id.mute, R.id.menu, R.id.sound_channel, R.id.go_back, R.id.stop,
            R.id.previous, R.id.next, R.id.loop, R.id.set, R.id.suspend, R.id.rewind, R.id.void_add, R.id.fast_forward,
            R.id.void_sub};
    /**
     * Position string stored with each fixed key, indexed like keyIds. Indices 1–9 map to
     * themselves, and index 0 keeps the default 0. The last five are not in order: suspend (10)
     * stores "15", rewind "14", void_add "11", fast_forward "12" and void_sub "13".
     */
    private int[] positions = new int[15];

    {
        positions[1] = 1;
        positions[2] = 2;
        positions[3] = 3;
        positions[4] = 4;
        positions[5] = 5;
        positions[6] = 6;
        positions[7] = 7;
        positions[8] = 8;
        positions[9] = 9;
        positions[10] = 15;
        positions[11] = 14;
        positions[12] = 11;
        positions[13] = 12;
        positions[14] = 13;
    }
    /**
     * Grid slot last tapped or long-pressed, and -1 before that. The name dialog, studySuccess and
     * both StudyDialog callbacks read it when they run, not when they are created.
     */
    private int index = -1;
    /**
     * Twelve CustomKeyBean slots shown by the popup's adapter. refreshWindowList creates the list
     * only when it is null and otherwise refills it in place, so the adapter's reference stays
     * valid.
     */
    private List<CustomKeyBean> list_window;// 更多
    private PopupWindowAdapter mPopupWindowAdapter;
    /**
     * Created on the first long-press in the grid and reused after that. Only its title changes
     * per call.
     */
    private StudyDialog mDialog;

    /**
     * Recomputes every fixed-key icon and learned flag from the table by intersecting the fixed
     * key IDs with the button IDs of all stored rows.
     */
    private void isLearning() {
        learnedIds.clear();
        for (int i = 0; i < keyIds.length; i++) {
            learnedIds.add(keyIds[i]);
        }
        // The table is queried fresh on every call, so rows added or deleted while the screen was
        // hidden are picked up.
        List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
        list.clear();
        list.addAll(list3);
        if (list != null) {
            storedIds.clear();
            for (int i = 0; i < list.size(); i++) {
                storedIds.add(list.get(i).getButtonId());
            }
            // retainAll returns true only when some fixed key has no stored row. If it returns
            // false, all 15 keys have rows, so every one is marked learned. Example: with rows
            // only for audio_switch and mute, learnedIds shrinks to those two IDs, so indices 0 and 1
            // are learned and 2–14 are not.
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

    }

    /**
     * Runs each time the screen comes to the foreground, so both the fixed-key icons and the More
     * grid reflect the current table contents.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isLearning();

        refreshWindowList();

    }

    /**
     * 是否有学习过的更多
     */
    private boolean isHasMoreKey() {
        // Returns true as soon as any grid slot is learned. It returns false when list_window is
        // null or empty, because isHas keeps its initial value.
        boolean isHas = false;
        if (list_window != null) {
            for (int i = 0; i < list_window.size(); i++) {
                isHas = list_window.get(i).isLearn();
                if (isHas) {
                    break;
                }
            }
        }
        return isHas;
    }

    /**
     * Opens the clear-all confirmation only when at least one fixed key or one grid slot is
     * learned. Otherwise it shows a toast and changes nothing.
     */
    public void remove(View V) {
        if ((!isLearned_list.contains(true)) && (!isHasMoreKey())) {
            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_has_no_irdata);
        } else {
            showRemoveDialog();
        }
    }

    /**
     * Asks for a name for grid slot index, prefilled with the slot's current name. On confirm it
     * writes the name and ir_data into the slot, then updates the slot's row or inserts a new one.
     * changName passes "" as ir_data for an unlearned slot, and studySuccess passes the newly
     * learned code.
     */
    private void showSetKeynameDialog(final String ir_data) {
        final EditText name = new EditText(AudioRemote.this);
        name.setText(list_window.get(index).getName());
        DialogUtils.createDialog(this, name, R.string.new_key_name, -1, new DialogUtils.DialogListener() {

            @Override
            public void sure() {
                String nam = name.getText().toString();
                String sign = SIGN_WINDOW + index;
                list_window.get(index).setName(nam);
                list_window.get(index).setLearn(list_window.get(index).isLearn());
                list_window.get(index).setIr_data(ir_data);
                // A fresh query decides between update and insert by looking for sign
                // "window"+index, so naming a slot twice does not add a second row.
                List<DeviceItem> mlist = RemoteDeviceManager.queryAllRemoteKey(getApplicationContext(), tableName);
                boolean isHasSign = false;
                for (int i = 0; i < mlist.size(); i++) {
                    if ((SIGN_WINDOW + index).equals(mlist.get(i).getSign())) {
                        isHasSign = true;
                        break;
                    }
                }
                if (isHasSign) {
                    RemoteDeviceManager.updateRemoteKey(AudioRemote.this, sign, nam, ir_data, list_window.get(index)
                            .isLearn(), tableName);
                } else {
                    // Position string for a new slot row, padded to four characters. Index 3 gives
                    // "1003" and index 11 gives "1011".
                    String s = index < 10 ? "100" + index : "10" + index;
                    RemoteDeviceManager.addRemoteKey(AudioRemote.this, sign, list_window.get(index).getName(), ir_data,
                            list_window.get(index).isLearn(), s, tableName);
                }
                mPopupWindowAdapter.notifyDataSetChanged();
                CommonUtils.hideSoftInput(AudioRemote.this, name);
                // Rebuilds the slots from the table just written, so the grid and the More icon
                // show what was stored, including any language swap of the default name.
                refreshWindowList();
            }
        });
    }

    /**
     * 清空所有数据
     */
    private void showRemoveDialog() {
        // On confirm it drops every row in the table, marks all 15 fixed keys unlearned, and
        // rebuilds the grid, which then holds 12 default unlearned slots. Cancel leaves everything
        // as it was.
        new AlertDialog.Builder(this).setTitle(R.string.lngclkpop_tip).setMessage(R.string.reset_learned_key).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                RemoteDeviceManager.clearKeyTable(AudioRemote.this, tableName);
                for (int i = 0; i < keyIds.length; i++) {
                    setbackgroundNoLearn(i);
                }
                refreshWindowList();
            }
        }).setNegativeButton(R.string.Cancel, null).show();
    }

    /**
     * Resets the twelve slots to unlearned with a fixed placeholder name and empty code, creating
     * them first if list_window is null. The else branch assumes the list already holds at least
     * 12 entries.
     */
    private void reSetWindowList() {
        if (list_window == null) {
            list_window = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                CustomKeyBean bean = new CustomKeyBean();
                bean.setLearn(false);
                bean.setName("\ufffd\u0536\ufffd\ufffd\ufffd");
                list_window.add(bean);
            }
        } else {
            for (int i = 0; i < 12; i++) {
                list_window.get(i).setLearn(false);
                list_window.get(i).setName("\ufffd\u0536\ufffd\ufffd\ufffd");
                list_window.get(i).setIr_data("");
            }
        }
    }

    /**
     * Clears the learned flag at i and sets the unlearned drawable of the key at that keyIds
     * index. An index with no case, such as 15, only changes the flag.
     */
    private void setbackgroundNoLearn(int i) {
        isLearned_list.set(i, false);
        switch (i) {
        case 0:
            audio_switch.setBackgroundResource(R.drawable.tv_switch3);
            break;
        case 1:
            mute.setBackgroundResource(R.drawable.mute3);
            break;
        case 2:
            menu.setBackgroundResource(R.drawable.button3);
            break;
        case 3:
            sound_channel.setBackgroundResource(R.drawable.button3);
            break;
        case 4:
            go_back.setBackgroundResource(R.drawable.go_back3);
            break;
        case 5:
            stop.setBackgroundResource(R.drawable.stop3);
            break;
        case 6:
            previous.setBackgroundResource(R.drawable.previous3);
            break;
        case 7:
            next.setBackgroundResource(R.drawable.next3);
            break;
        case 8:
            loop.setBackgroundResource(R.drawable.loop3);
            break;
        case 9:
            set.setBackgroundResource(R.drawable.set3);
            break;
        case 10:
            suspend.setBackgroundResource(R.drawable.suspend3);
            break;
        case 11:
            rewind.setBackgroundResource(R.drawable.rewind3);
            break;
        case 12:
            void_add.setBackgroundResource(R.drawable.void_add3);
            break;
        case 13:
            fast_forward.setBackgroundResource(R.drawable.fast_forward3);
            break;
        case 14:
            void_sub.setBackgroundResource(R.drawable.void_sub3);
            break;
        default:
            break;
        }
    }

    /**
     * Mirror of setbackgroundNoLearn: it sets flag i to true and shows the learned drawable, using
     * the same index-to-key mapping as keyIds.
     */
    private void setbackgroundLearn(int i) {
        isLearned_list.set(i, true);
        switch (i) {
        case 0:
            audio_switch.setBackgroundResource(R.drawable.tv_switch);
            break;
        case 1:
            mute.setBackgroundResource(R.drawable.mute);
            break;
        case 2:
            // The two text keys share one background drawable, so their learned look also needs
            // the black text color.
            menu.setBackgroundResource(R.drawable.share_button);
            menu.setTextColor(Color.BLACK);
            break;
        case 3:
            sound_channel.setBackgroundResource(R.drawable.share_button);
            sound_channel.setTextColor(Color.BLACK);
            break;
        case 4:
            go_back.setBackgroundResource(R.drawable.goback);
            break;
        case 5:
            stop.setBackgroundResource(R.drawable.stop);
            break;
        case 6:
            previous.setBackgroundResource(R.drawable.previous);
            break;
        case 7:
            next.setBackgroundResource(R.drawable.next);
            break;
        case 8:
            loop.setBackgroundResource(R.drawable.loop);
            break;
        case 9:
            set.setBackgroundResource(R.drawable.set);
            break;
        case 10:
            suspend.setBackgroundResource(R.drawable.suspend);
            break;
        case 11:
            rewind.setBackgroundResource(R.drawable.rewind);
            break;
        case 12:
            void_add.setBackgroundResource(R.drawable.void_add);
            break;
        case 13:
            fast_forward.setBackgroundResource(R.drawable.fast_forward);
            break;
        case 14:
            void_sub.setBackgroundResource(R.drawable.void_sub);
            break;
        default:
            break;
        }

    }

    /**
     * Rebuilds the grid from the table: it starts with 12 unlearned "custom" slots and then
     * overlays each row whose sign is longer than "window". Rows of fixed keys, whose sign is null
     * or not longer than the prefix, are skipped.
     */
    private void refreshWindowList() {
        if (list_window == null) {
            list_window = new ArrayList<>();
        }
        // Clearing in place, instead of assigning a new list, keeps the popup adapter pointing at
        // the data it displays.
        list_window.clear();
        for (int i = 0; i < 12; i++) {
            CustomKeyBean bean = new CustomKeyBean();
            bean.setLearn(false);
            bean.setName(getString(R.string.tv_more_custom));
            list_window.add(bean);
        }

        List<DeviceItem> alist = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
        int list_index = 0;
        String name = "";
        for (int i = 0; i < alist.size(); i++) {
            if (alist.get(i).getSign() != null && alist.get(i).getSign().length() > SIGN_WINDOW.length()) {
                // The suffix after the prefix is the slot number. For example, "window7" gives
                // substring "7", so slot 7 is filled. A non-numeric suffix throws
                // NumberFormatException, and a number above 11 makes the get below throw.
                list_index = Integer.parseInt(alist.get(i).getSign().substring(SIGN_WINDOW.length()));
                name = alist.get(i).getName();
                // Default names stored in either language are shown in the current one. Any other
                // user-given name is kept as typed.
                if (isChinese) {
                    if ("Custom".equals(name)) {
                        name = "自定义";
                    }
                } else {
                    if ("自定义".equals(name)) {
                        name = "Custom";
                    }
                }
                list_window.get(list_index).setName(name);
                list_window.get(list_index).setLearn(alist.get(i).isLearn());
                list_window.get(list_index).setIr_data(alist.get(i).getIr_data());
            }
        }
        // The More button shows the learned icon when any slot holds a code.
        audio_more.setBackgroundResource(isHasMoreKey() ? R.drawable.audio_more1 : R.drawable.audio_more3);
    }

    /**
     * Sends the stored IR code if the tapped view's ID has a row in the table. Otherwise it starts
     * learning for that key, which studySuccess later stores under keyIds[selectedKey].
     */
    private void sendOrStudy(View v) {
        List<DeviceItem> list3 = RemoteDeviceManager.queryAllRemoteKey(this, tableName);
        list.clear();
        list.addAll(list3);
        if (list != null) {
            storedIds.clear();
            for (int i = 0; i < list.size(); i++) {
                storedIds.add(list.get(i).getButtonId());
                System.out.println("\ufffd\u0471\ufffd\ufffd\ufffd\u0130\ufffd\ufffd\ufffdID\ufffd\ufffd" + list.get(i).getButtonId());
            }
            // When several rows share the tapped view's button ID, the loop sends the first one
            // and stops.
            if (storedIds.contains(v.getId())) {
                for (scanIndex = 0; scanIndex < list.size(); scanIndex++) {
                    if (v.getId() == list.get(scanIndex).getButtonId()) {
                        sendIrData(DID, list.get(scanIndex).getIr_data());
                        break;
                    }
                }
            } else {
                // Learning always starts with the same three steps in this order: request the
                // study, show the progress dialog, start the timeout countdown. The grid and
                // StudyDialog paths repeat them.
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
     * Builds the More popup at three quarters of the screen in each direction, so a 1080×1920
     * screen gives 810×1440. A tap on a slot sends its code or starts learning. A long-press opens
     * the StudyDialog for naming, deleting or adding.
     */
    private void createPopupWindow() {
        window = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.comm_popupwindow, null);
        window.setContentView(view);
        // The PopupWindow needs a background drawable for outside touches to dismiss it, together
        // with setOutsideTouchable.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.setWidth(ScreenUtils.getScreenWidth(this) * 3 / 4);
        window.setHeight(ScreenUtils.getScreenHeight(this) * 3 / 4);
        window.setFocusable(true);
        GridView gv_popup = (GridView) view.findViewById(R.id.gv_popupwindow);
        // A transparent selector removes the grid's default press highlight.
        gv_popup.setSelector(new ColorDrawable(0));
        mPopupWindowAdapter = new PopupWindowAdapter(this, list_window);
        gv_popup.setAdapter(mPopupWindowAdapter);
        gv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index must be set before learning starts, because studySuccess and the name
                // dialog later write to slot index.
                index = position;
                if (list_window.get(position).isLearn()) {
                    sendIrData(DID, list_window.get(position).getIr_data());
                } else {
                    IR_Study(DID, deviceId);
                    dialog.show();
                    mCountDownTimer.start();
                }
            }
        });
        gv_popup.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                showStudyDialog(list_window.get(position).isLearn());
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
        // The popup is centered over root with no offset.
        window.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the shared StudyDialog with a delete title when the slot is learned and an add title
     * when it is not.
     */
    private void showStudyDialog(final boolean isLearn) {
        if (mDialog == null) {
            mDialog = new StudyDialog(this, new StudyDialog.OnChangeName() {

                @Override
                public void changName() {
                    mDialog.dismiss();
                    // the dialog is reused, so read the current item's state
                    if (list_window.get(index).isLearn()) {
                        showSetKeynameDialog(list_window.get(index).getIr_data());
                    } else {
                        showSetKeynameDialog("");
                    }
                }
            }, new StudyDialog.onProcessStudy() {

                @Override
                public void onProcess() {
                    mDialog.dismiss();

                    // Delete path: the slot's row is kept but updated to an empty code with
                    // learned false, keeping its name. The grid is then reset and rebuilt from the
                    // table and the adapter is refreshed.
                    if (list_window.get(index).isLearn()) {
                        RemoteDeviceManager.updateRemoteKey(AudioRemote.this, SIGN_WINDOW + index, list_window.get(
                                index).getName(), "", false, tableName);
                        list_window.get(index).setName(list_window.get(index).getName());
                        list_window.get(index).setLearn(false);
                        reSetWindowList();
                        refreshWindowList();
                        mPopupWindowAdapter.notifyDataSetChanged();
                    } else {
                        // Add path: it starts learning for slot index, and studySuccess continues
                        // with the name dialog.
                        IR_Study(DID, deviceId);
                        dialog.show();
                        mCountDownTimer.start();
                    }

                }
            });
        }
        mDialog.setProcessTitle(isLearn ? getString(R.string.del_learned) : getString(R.string.add_learned));
        mDialog.show();
    }

    @Override
    public void studySuccess() {
        dialog.dismiss();
        // isClickMore is true only after the More grid was opened, and any fixed-key tap or
        // long-press resets it. It decides whether the learned code goes to slot index or to fixed
        // key selectedKey.
        if (isClickMore) {
            list_window.get(index).setLearn(true);
            // The learned code, read from the inherited ir_data field, is handed to the name
            // dialog. The dialog both names the slot and stores the row.
            showSetKeynameDialog(ir_data);
        } else {
            // The click handlers set selectedKey before learning starts. Its initial -1 is not a valid index
            // for keyIds or positions.
            RemoteDeviceManager.addRemoteKey(this, keyIds[selectedKey], ir_data, true, positions[selectedKey] + "", tableName);
            // For example, after learning suspend, selectedKey is 10, so the row gets R.id.suspend
            // with position "15", and index 10 becomes learned.
            setbackgroundLearn(selectedKey);
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS and releases the socket when the reason is the home
     * key. onStart creates the socket again on return. The recent-apps reason is received but does
     * nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";// home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This assumes the broadcast carries an action, because equals is called on it
            // directly.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    RequestHelper.getInstance().releaseSocket();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };

    /**
     * Registers the home-key receiver and opens the socket to the ip read in init. Both are undone
     * in onStop or by the receiver.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        RequestHelper.getInstance().createSocket(ip);
    }

    /**
     * Cancels any learning in progress and posts STUDY_CANCEL before unregistering the receiver
     * that onStart registered. The register and unregister calls must stay paired.
     */
    @Override
    protected void onStop() {
        cancelStudy(DID, deviceId);
        mHandler.sendEmptyMessage(STUDY_CANCEL);
        super.onStop();
        unregisterReceiver(mHomeKeyEventReceiver);
    }

    @Override
    public int setLayoutID() {
        return R.layout.audio_remote;
    }

    /**
     * The learning dialog is created here, and its cancel button is looked up inside the dialog's
     * own view, not the activity layout.
     */
    @Override
    public void findViews() {
        this.tv_title = (TextView) findViewById(R.id.tv_title);

        dialog = new MyDialog(this, R.style.MyDialog);
        remoteLearning_cancle = (Button) dialog.findViewById(R.id.RemoteLearning_cancel);

        audio_switch = (ImageButton) findViewById(R.id.audio_switch);
        mute = (ImageButton) findViewById(R.id.mute);
        menu = (Button) findViewById(R.id.menu);
        sound_channel = (Button) findViewById(R.id.sound_channel);
        go_back = (ImageButton) findViewById(R.id.go_back);
        stop = (ImageButton) findViewById(R.id.stop);
        previous = (ImageButton) findViewById(R.id.previous);
        next = (ImageButton) findViewById(R.id.next);
        loop = (ImageButton) findViewById(R.id.loop);
        set = (ImageButton) findViewById(R.id.set);
        audio_more = (ImageButton) findViewById(R.id.audio_more);
        suspend = (ImageButton) findViewById(R.id.suspend);
        rewind = (ImageButton) findViewById(R.id.rewind);
        void_add = (ImageButton) findViewById(R.id.void_add);
        fast_forward = (ImageButton) findViewById(R.id.fast_forward);
        void_sub = (ImageButton) findViewById(R.id.void_sub);
        root = (LinearLayout) findViewById(R.id.lyt_root);

    }

    /**
     * Every fixed key gets both listeners. audio_more gets only the click listener, which is why
     * the long-click switch has no case for it.
     */
    @Override
    public void setListeners() {
        audio_switch.setOnClickListener(ButtonClickListener);
        mute.setOnClickListener(ButtonClickListener);
        menu.setOnClickListener(ButtonClickListener);
        sound_channel.setOnClickListener(ButtonClickListener);
        go_back.setOnClickListener(ButtonClickListener);
        stop.setOnClickListener(ButtonClickListener);
        previous.setOnClickListener(ButtonClickListener);
        next.setOnClickListener(ButtonClickListener);
        loop.setOnClickListener(ButtonClickListener);
        set.setOnClickListener(ButtonClickListener);
        audio_more.setOnClickListener(ButtonClickListener);
        suspend.setOnClickListener(ButtonClickListener);
        rewind.setOnClickListener(ButtonClickListener);
        void_add.setOnClickListener(ButtonClickListener);
        fast_forward.setOnClickListener(ButtonClickListener);
        void_sub.setOnClickListener(ButtonClickListener);
        remoteLearning_cancle.setOnClickListener(cancelButtonClickListener);

        audio_switch.setOnLongClickListener(onLongClickListener);
        mute.setOnLongClickListener(onLongClickListener);
        menu.setOnLongClickListener(onLongClickListener);
        sound_channel.setOnLongClickListener(onLongClickListener);
        go_back.setOnLongClickListener(onLongClickListener);
        stop.setOnLongClickListener(onLongClickListener);
        previous.setOnLongClickListener(onLongClickListener);
        next.setOnLongClickListener(onLongClickListener);
        loop.setOnLongClickListener(onLongClickListener);
        set.setOnLongClickListener(onLongClickListener);
        suspend.setOnLongClickListener(onLongClickListener);
        rewind.setOnLongClickListener(onLongClickListener);
        void_add.setOnLongClickListener(onLongClickListener);
        fast_forward.setOnLongClickListener(onLongClickListener);
        void_sub.setOnLongClickListener(onLongClickListener);

    }

    /**
     * Cancels learning the same way onStop does: stop the study, then post STUDY_CANCEL.
     */
    private View.OnClickListener cancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelStudy(DID, deviceId);
            mHandler.sendEmptyMessage(STUDY_CANCEL);
        }
    };

    /**
     * Sets selectedKey to the key's position in keyIds before sendOrStudy, so a later studySuccess
     * stores the code under the right ID and position. Clearing isClickMore first routes that
     * result to the fixed keys.
     */
    private View.OnClickListener ButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isClickMore = false;
            switch (v.getId()) {
            case R.id.audio_switch:
                selectedKey = 0;
                sendOrStudy(v);
                break;
            case R.id.mute:
                selectedKey = 1;
                sendOrStudy(v);
                break;
            case R.id.menu:
                selectedKey = 2;
                sendOrStudy(v);
                break;
            case R.id.sound_channel:
                selectedKey = 3;
                sendOrStudy(v);
                break;
            case R.id.go_back:
                selectedKey = 4;
                sendOrStudy(v);
                break;
            case R.id.stop:
                selectedKey = 5;
                sendOrStudy(v);
                break;
            case R.id.previous:
                selectedKey = 6;
                sendOrStudy(v);
                break;
            case R.id.next:
                selectedKey = 7;
                sendOrStudy(v);
                break;
            case R.id.loop:
                selectedKey = 8;
                sendOrStudy(v);
                break;
            case R.id.set:
                selectedKey = 9;
                sendOrStudy(v);
                break;
            // The list is refreshed before the popup opens, and isClickMore is set afterwards so
            // grid taps learn into slots.
            case R.id.audio_more:
                refreshWindowList();
                showCenterWindow();
                isClickMore = true;
                break;
            case R.id.suspend:
                selectedKey = 10;
                sendOrStudy(v);
                break;
            case R.id.rewind:
                selectedKey = 11;
                sendOrStudy(v);
                break;
            case R.id.void_add:
                selectedKey = 12;
                sendOrStudy(v);
                break;
            case R.id.fast_forward:
                selectedKey = 13;
                sendOrStudy(v);
                break;
            case R.id.void_sub:
                selectedKey = 14;
                sendOrStudy(v);
                break;
            }
        }
    };

    /**
     * Records selectedKey the same way as the click handler, then offers removal or learning
     * depending on the key's learned flag.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            isClickMore = false;
            switch (v.getId()) {
            case R.id.audio_switch:
                selectedKey = 0;
                break;
            case R.id.mute:
                selectedKey = 1;
                break;
            case R.id.menu:
                selectedKey = 2;
                break;
            case R.id.sound_channel:
                selectedKey = 3;
                break;
            case R.id.go_back:
                selectedKey = 4;
                break;
            case R.id.stop:
                selectedKey = 5;
                break;
            case R.id.previous:
                selectedKey = 6;
                break;
            case R.id.next:
                selectedKey = 7;
                break;
            case R.id.loop:
                selectedKey = 8;
                break;
            case R.id.set:
                selectedKey = 9;
                break;
            case R.id.suspend:
                selectedKey = 10;
                break;
            case R.id.rewind:
                selectedKey = 11;
                break;
            case R.id.void_add:
                selectedKey = 12;
                break;
            case R.id.fast_forward:
                selectedKey = 13;
                break;
            case R.id.void_sub:
                selectedKey = 14;
                break;
            }
            // Long-press on a learned key offers removal. On an unlearned key it offers learning
            // through sendOrStudy.
            if (isLearned_list.get(selectedKey)) {
                showRemoveKeyDialog(v, selectedKey, new BaseSetRemoteKeyActivity.RemoveListener() {
                    @Override
                    public void sure(View v, int position) {
                        // Deletes by view ID. position is the selectedKey passed to
                        // showRemoveKeyDialog, so the matching icon and flag are cleared.
                        RemoteDeviceManager.deleteRemoteKey(AudioRemote.this, v.getId(), tableName);
                        setbackgroundNoLearn(position);
                    }
                });
            } else {
                showAddKeyDialog(v, new BaseSetRemoteKeyActivity.AddListener() {
                    @Override
                    public void sure(View v) {
                        sendOrStudy(v);
                    }
                });
            }
            return true;
        }
    };


    /**
     * Reads the language preference, defaulting to "zh", and starts all 16 learned flags as false.
     * It takes DID, IP, deviceId and Id from the intent and makes sure the per-device key table
     * exists. A missing DID extra throws at the replace call. The More icon set here is replaced
     * when refreshWindowList runs on resume.
     */
    @Override
    public void init() {
        String language = SwitchSound.getLanguagePrefs(this, "zh");
        isChinese = "zh".equals(language);
        isLearned_list = new ArrayList<Boolean>();
        for (int i = 0; i < 16; i++) {
            isLearned_list.add(false);
        }
        Intent intent = getIntent();
        DID = intent.getStringExtra("DID");
        ip = intent.getStringExtra("IP");
        deviceId = intent.getStringExtra("deviceId");
        System.out.println("\ufffd\u8c78\ufffd\ufffdDID\ufffd\u01e3\ufffd" + DID);
        String id = intent.getStringExtra("Id");
        tableName = DID.replace("-", "") + id;
        RemoteDeviceManager.createKeyTable(this, tableName);

        audio_more.setBackgroundResource(R.drawable.tv_remote_add);

    }

}
