/*
 * Shows and edits the list of up to ten timed tasks for one device. The task list arrives as JSON
 * in the launching intent and is turned into DeviceItem rows kept sorted by hour and minute. The
 * slot numbers in use are tracked in usedNums, so a new task can take the lowest free slot from 0
 * to 9. Adding and editing happen in TimingSetting, whose result is merged back in
 * onActivityResult. Deleting sends a request through RequestHelper and removes the row only when
 * the reply reports success, with list and adapter changes made on the main thread through
 * mHandler.
 */
package com.telbevan.smarthome.device_socket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.communication.DeviceItem;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.DeviceAdapter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the task list: a tap opens the row for editing, a long press asks
 * to delete it.
 */
public class TimingActivity extends BaseCommonActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private static final String TAG = TimingActivity.class.getSimpleName();
    private static final int REQUEST_ADD = 1;
    private static final int REQUEST_UPDATE = 2;

    private String did;
    private String ip;
    private String path;
    private String subDev;
    /**
     * Task fields passed in by the launcher; when all three are present, showTimingList merges
     * that task into the list.
     */
    private String mtime;
    private String mOn2;
    private int mNum;

    private ListView listView = null;
    String weekNumber = "";

    private DeviceAdapter adapter = null;
    /**
     * Rows shown by the adapter; click positions and the position returned by TimingSetting are
     * indexes into this list after its last sort.
     */
    private List<DeviceItem> list = null;
    /**
     * Passed to TimingSetting as the tag extra: 1 when adding, 2 when editing.
     */
    private int taskAction;

    /**
     * Raw entries of the last command-15 reply, one map per task with keys on2, tm, num and en,
     * from which list is rebuilt.
     */
    private List<Map<String, String>> tmlist = null;
    /**
     * Scratch list, used only in timing_setting to find the lowest unused slot.
     */
    private List<String> freeNums;
    /**
     * Slot numbers taken by rows in list, kept as decimal strings so they compare equal to the num
     * strings the rows hold.
     */
    private List<String> usedNums;
    /**
     * Position of the row whose delete was last confirmed; the success message removes whatever
     * index this holds when the reply arrives.
     */
    private int deleteIndex = -1;
    private ProgressBar processBar;
    private Dialog outage_dialog;// 下线提示

    /**
     * Message codes for mHandler, used beside the literal 200 (list ready) and 100 (no data).
     */
    private final static int Successed = 1;
    private final static int Failed = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timing);
        processBar = new ProgressBar(TimingActivity.this);
        list = new ArrayList<DeviceItem>();
        tmlist = new ArrayList<Map<String, String>>();
        freeNums = new ArrayList<String>();
        usedNums = new ArrayList<String>();

        listView = (ListView) findViewById(R.id.timinglist);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // Spinner-only dialog with a network-busy title, shown when no list data came in and
        // dismissed once a list is shown.
        outage_dialog = new AlertDialog.Builder(TimingActivity.this).setTitle(getString(R.string.remind_networkBusy))
                .setView(processBar).create();

        // Runs before the adapter exists; this works because showTimingList only queues handler
        // messages, which the main thread handles after onCreate returns.
        processExtraData();

        adapter = new DeviceAdapter(TimingActivity.this, list, DeviceAdapter.TIMING);
        listView.setAdapter(adapter);

        // Copies path and did into shared static fields of Constant.
        Constant.PATH = path;
        Constant.DID = did;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in processExtraData would keep returning the first intent
        // and its old extras.
        setIntent(intent);
        processExtraData();
    }

    private void processExtraData() {
        Intent intent = getIntent();
        did = intent.getStringExtra("Did");
        ip = intent.getStringExtra("IP");
        path = intent.getStringExtra("path");
        subDev = intent.getStringExtra("subDev");
        mtime = intent.getStringExtra("time");
        // -1 marks a missing num, which turns off the merge in showTimingList.
        mNum = intent.getIntExtra("num", -1);
        mOn2 = intent.getStringExtra("on2");
        // A missing or empty data string is treated as no list and brings up the busy dialog.
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            showTimingList(data);
        } else {
            showTimingList(null);
        }
    }

    public void go_back(View V) {
        finish();
    }

    /**
     * Opens TimingSetting for a new task unless ten rows are already listed, passing position -1
     * so onActivityResult treats the result as an addition.
     */
    public void timing_setting(View V) {
        if (list.size() == 10) {
            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.task_timing_delay);
            return;
        }
        taskAction = 1;
        Intent intent = new Intent(TimingActivity.this, TimingSetting.class);
        intent.putExtra("Did", did);
        intent.putExtra("IP", ip);
        intent.putExtra("path", path);
        intent.putExtra("tag", taskAction);
        intent.putExtra("subDev", subDev);
        if (list.size() != 0) {
            // The slot sent is the first of 0 to 9 missing from usedNums; for example, with slots
            // 0, 1 and 3 used, 2, 4, 5 and so on remain, and 2 is sent.
            freeNums.clear();
            for (int i = 0; i < 10; i++) {
                freeNums.add(i + "");
            }
            freeNums.removeAll(usedNums);
            Lg.i(TAG, "---传过去的num---------->" + freeNums.get(0));
            intent.putExtra("num", Integer.parseInt(freeNums.get(0)));
        } else {
            // With an empty list, slot 0 is sent without consulting usedNums.
            intent.putExtra("num", 0);
        }
        intent.putExtra("position", -1);
        startActivityForResult(intent, REQUEST_ADD);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        taskAction = 2;
        Intent intent = new Intent(TimingActivity.this, TimingSetting.class);
        intent.putExtra("Did", did);
        intent.putExtra("subDev", subDev);
        intent.putExtra("path", path);
        intent.putExtra("IP", ip);
        intent.putExtra("tag", taskAction);

        intent.putExtra("num", Integer.valueOf(list.get(position).getNum()).intValue());
        intent.putExtra("tm", list.get(position).getTm());
        intent.putExtra("on2", list.get(position).getOn2());
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_UPDATE);
    }

    // 添加定时任务或修改定时任务后的回调
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Additions apply only when the returned position is -1, the value timing_setting sends; a
        // null data intent leaves pos at -2 and nothing changes.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            Lg.i(TAG, "----------添加了定时任务返回任务列表界面----------");
            int pos = -2;
            DeviceItem device = null;
            if (data != null) {
                pos = data.getIntExtra("position", -2);
                device = new DeviceItem();
                device.setOn2(data.getStringExtra("on2"));
                device.setTm(data.getStringExtra("time"));
                device.setNum(data.getIntExtra("num", 0) + "");
            }
            Lg.i(TAG, "-----------pos--------==" + pos);
            if (-1 == pos && device != null) {
                Log.i("tst", "time add!!：");
                list.add(device);
                // Records the new slot so the next addition skips it.
                usedNums.add(data.getIntExtra("num", 0) + "");
                sortListByTime(list);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_UPDATE && resultCode == RESULT_OK) {
            int pos = -2;
            DeviceItem device = null;
            if (data != null) {
                pos = data.getIntExtra("position", -2);
                device = new DeviceItem();
                device.setOn2(data.getStringExtra("on2"));
                device.setTm(data.getStringExtra("time"));
                device.setNum(data.getIntExtra("num", 0) + "");
                Lg.v(TAG, "-----------edited position----------" + pos);
                Lg.v(TAG, "-----------edited on2----------" + data.getStringExtra("on2"));
                Lg.v(TAG, "-----------edited num----------" + data.getIntExtra("num", 0));
                Lg.v(TAG, "-----------edited tm----------" + data.getStringExtra("time"));
            }
            // Replaces the row at the returned index; usedNums is left as it is.
            if (pos > -1 && device != null) {
                if (list.size() == 0) {
                    return;
                }
                list.set(pos, device);
                // Re-sorting moves the edited row if its time changed, so later positions follow
                // the new order.
                sortListByTime(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 按时间先后排序
    private void sortListByTime(List<DeviceItem> list) {
        if (list == null || list.size() == 0)
            return;
        Collections.sort(list, new Comparator<DeviceItem>() {
            @Override
            public int compare(DeviceItem item0, DeviceItem item1) {
                String[] week_number0 = item0.getTm().split("-");
                String[] week_number1 = item1.getTm().split("-");

                String time0 = String.format("%1$02d", Integer.valueOf(week_number0[0])) + ":"
                        + String.format("%1$02d", Integer.valueOf(week_number0[1]));
                String time1 = String.format("%1$02d", Integer.valueOf(week_number1[0])) + ":"
                        + String.format("%1$02d", Integer.valueOf(week_number1[1]));
                // Returns 1 only when item0 is strictly later, and -1 otherwise, including for
                // equal times.
                return (parseTime(time0).after(parseTime(time1)) == false) ? -1 : 1;
            }

        });
    }

    /**
     * The ParsePosition form of SimpleDateFormat.parse returns null instead of throwing when the
     * text does not match HH:mm.
     */
    private Date parseTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        ParsePosition position = new ParsePosition(0);
        Date dateValue = sdf.parse(date, position);
        return dateValue;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        showDeleteDialog(position);
        return true;
    }

    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(TimingActivity.this).setTitle(getString(R.string.lngclkpop_tip))
                .setMessage(getString(R.string.del_time_task))
                .setPositiveButton(getString(R.string.ensure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the row's fields when the user confirms, not when the dialog
                        // opens.
                        TimingParamBean bean = new TimingParamBean();
                        bean.setDid(did);
                        bean.setIp(ip);
                        bean.setSubDev(subDev);
                        bean.setNum(list.get(position).getNum());
                        bean.setOn2(list.get(position).getOn2());
                        bean.setTime(list.get(position).getTm());

                        Log.i("del", "ip: " + bean.getIp());
                        Log.i("del", "did: " + bean.getDid());
                        Log.i("del", "num: " + bean.getNum());
                        Log.i("del", "on2: " + bean.getOn2());
                        Log.i("del", "time: " + bean.getTime());
                        Log.i("del", "SubDev: " + bean.getSubDev());

                        // Stored here because the reply callback receives only the JSON reply, not
                        // the position.
                        deleteIndex = position;

                        // "2" is the action code this screen sends for deletion.
                        processData(bean, "2");
                    }
                }).setNegativeButton(getString(R.string.Cancel), null).show();
    }

    /**
     * 定时任务发送包请求
     *
     * @param bean
     * @param type
     */
    private void processData(TimingParamBean bean, String type) {
        Log.v(TAG, bean.toString());
        // Builds the command parameters, serialises them with MyJSONObject and sends them for
        // device did via Constant.DEVICE_IP and Constant.PATH1.
        LinkedHashMap<String, Object> params = RequestParamsHelper.sendMission(bean.getDid(), bean.getSubDev(), type, bean.getNum(), "0", bean.getOn2(),
                bean.getTime());
        Log.i("bean", params.toString());
        String param = new MyJSONObject(params).toString();
        DeviceItemBean beans = new DeviceItemBean.DeivceItemBuilder()
                .deviceId(did)
                .ip(Constant.DEVICE_IP)
                .serverIp(Constant.PATH1)
                .build();

        // onDeleteReply only posts messages to mHandler, so the list and adapter change on the main
        // thread.
        RequestHelper.getInstance().requestData(beans, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                onDeleteReply(data);
            }

            @Override
            public void onFailed(Exception e) {
                // A network failure only shows the busy toast; the row stays in the list.
                mHandler.sendEmptyMessage(Failed);
            }
        });
    }

    // 显示定时列表
    private void showTimingList(String data) {
        // A null string skips parsing and asks the handler to show the busy dialog.
        if (data == null) {
            Log.i(Constant.TAG, "15命令回复为空------>");
            mHandler.sendEmptyMessage(100);
            return;
        }
        try {
            JSONObject addresult = new JSONObject(data);
            String wifi_cmd = addresult.getString("wifi_cmd");
            // Only a command-15 reply replaces tmlist and usedNums; any other command leaves both
            // unchanged, and list is rebuilt from the old entries.
            if ("15".equals(wifi_cmd)) {
                String suc = addresult.getString("suc");
                Log.i(Constant.TAG, "suc------>" + suc);
                JSONArray jsonArray = addresult.getJSONArray("tmlist");
                tmlist.clear();
                usedNums.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String on2 = item.getString("on2");
                    String tm = item.getString("tm");
                    String num = item.getString("num");
                    // Each entry needs on2, tm, num and en. A missing key throws into the catch
                    // below, leaving tmlist and usedNums partly filled, list untouched and no 200
                    // message sent.
                    String en = item.getString("en");
                    HashMap<String, String> tmmap = new HashMap<String, String>();
                    tmmap.put("on2", on2);
                    tmmap.put("tm", tm);
                    tmmap.put("num", num);
                    tmmap.put("en", en);
                    tmlist.add(tmmap);
                    usedNums.add(num); // 存到另一个num列表里
                }
            }
            list.clear();
            if (tmlist != null) {
                for (int i = 0; i < tmlist.size(); i++) {
                    DeviceItem device = new DeviceItem(tmlist.get(i).get("on2"), tmlist.get(i).get("tm"), tmlist.get(i).get("num"), tmlist.get(i).get("en"));
                    list.add(device);
                }
            }

            // Merges the task from the intent: the row with the same slot gets its time and on2
            // replaced, or else a new row with en set to 1 is added and its slot marked used.
            if (mtime != null && mOn2 != null && -1 != mNum) {

                int pos = -1;
                // There is no break, so if two rows share the slot, the last one is updated.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getNum().equals(String.valueOf(mNum))) {
                        pos = i;
                    }
                }
                if (-1 == pos) {
                    DeviceItem device = new DeviceItem(mOn2, mtime, String.valueOf(mNum), "1");
                    list.add(device);
                    usedNums.add(String.valueOf(mNum));
                } else {
                    list.get(pos).setOn2(mOn2);
                    list.get(pos).setTm(mtime);
                }
            }

            // Sorting and the adapter refresh happen in the handler.
            mHandler.sendEmptyMessage(200);
        } catch (Exception e) {
            Lg.e(Constant.TAG, "-----showTimingList----" + e.getMessage());
        }
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it runs messages on the main looper; both list loads and delete replies reach the UI through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Successed:
                    // msg.obj is the boxed deleteIndex; the slot string is freed for
                    // timing_setting first, then the row is removed by index.
                    int position = (Integer) msg.obj;
                    usedNums.remove(list.get(position).getNum());
                    list.remove(position);
                    sortListByTime(list);
                    adapter.notifyDataSetChanged();
                    break;
                case Failed:
                    ToastUtils.showToastLongOnce(getApplicationContext(), getString(R.string.remind_networkBusy));
                    break;
                case 200: // 进行本地更新
                    Log.i(Constant.TAG, "sortListByTime-----list.size()->" + list.size());
                    sortListByTime(list);
                    adapter.notifyDataSetChanged();
                    // Closes the busy dialog if an earlier empty load opened it.
                    outage_dialog.dismiss();
                    break;
                case 100:
                    // 无数据的情况下，弹出提示框
                    if (outage_dialog != null && !TimingActivity.this.isFinishing()
                            && !outage_dialog.isShowing()) {
                        outage_dialog.show();
                    }
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Treats result "0" as a successful delete and posts the stored index; any other result posts
     * Failed, while a null reply or a missing key posts nothing.
     */
    private void onDeleteReply(JSONObject object) {
        if (object != null) {
            try {
                String wifi_cmd = object.getString("wifi_cmd");
                if ("15".equals(wifi_cmd)) {
                }
                String result = object.getString("result");
                if (result != null && "0".equals(result)) {
                    // 删除成功
                    Message msg = mHandler.obtainMessage(Successed, deleteIndex);
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
