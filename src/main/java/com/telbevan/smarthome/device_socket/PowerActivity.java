/*
 * Sends three requests from onCreate: current power, today's energy, and the daily energy from the
 * first of the month to today. Each request carries its own message code, and mHandler applies the
 * matching reply on the main thread. Until the power reply arrives, the value passed in from the
 * socket page is shown. A failed or rejected request shows the network-busy toast. The month reply
 * rebuilds the list shared with PowerAdapter and fills the grid.
 */
package com.telbevan.smarthome.device_socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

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
import com.telbevan.smarthome.dao.PowerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插座的功率和电量：当前功率（16 命令）、今天用电（17 命令）和本月每天的用电（28 命令）。
 * 功率和电量都以十分之一为单位传来，例如 "1234" 显示为 "123.4"。
 */
public class PowerActivity extends BaseCommonActivity {
	private static final String TAG = PowerActivity.class.getSimpleName();
	/**
	 * Each code both tags a request and selects the matching branch in mHandler.
	 */
	private static final int POWER = 100;
	private static final int ENERGY = 200;
	private static final int MONTH = 300;
	private static final int FAILED = 400;

	private String path, did, ip, subDev;
	private TextView currPowTv, currEngTv, monthTv;
	private List<DeviceItem> list;
	private PowerAdapter adapter;
	/**
	 * Total of the raw daily values, still in tenths. For example, 12 + 30 = 42 is shown as 4.2.
	 */
	private int monthEnergy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.power);
		path = getIntent().getStringExtra("path");
		did = getIntent().getStringExtra("did");
		ip = getIntent().getStringExtra("IP");
		subDev = getIntent().getStringExtra("subDev");
		currPowTv = (TextView) findViewById(R.id.curr_pow);
		currEngTv = (TextView) findViewById(R.id.curr_eng);
		monthTv = (TextView) findViewById(R.id.power_tv);
		// 先显示插座页面带过来的功率，等设备回复后再刷新
		String currPow = getIntent().getStringExtra("currPow");
		if (!TextUtils.isEmpty(currPow)) {
			currPowTv.setText(tenths(currPow) + getString(R.string.powerUnit));
		}
		list = new ArrayList<DeviceItem>();
		adapter = new PowerAdapter(this, list, PowerAdapter.MONTHLY);
		((GridView) findViewById(R.id.chartArea)).setAdapter(adapter);
		Lg.d(TAG, "-----path=" + path + "----ip=" + ip);

		request(RequestParamsHelper.getPowerInfo(did, subDev), POWER);
		request(RequestParamsHelper.getPowerByImei(did, subDev), ENERGY);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String today = format.format(calendar.getTime());
		// The range starts on the first day of the current month; on the 17th, for example, it
		// runs from the 1st to the 17th.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 本页没有手机识别码，phoneCode 为空时不发送
		request(RequestParamsHelper.getEnergeData0toData1(did, null, format.format(calendar.getTime()), today),
				MONTH);
	}

	private static String tenths(String value) {
		// Divides the integer text by 10.0f, so "1234" gives 123.4 and "5" gives 0.5. The value
		// must be plain integer text for parseInt.
		return String.valueOf(Integer.parseInt(value) / 10.0f);
	}

	/**
	 * 发送请求，回复交给 mHandler 的 what 消息处理
	 */
	private void request(LinkedHashMap<String, Object> params, final int what) {
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did)
				.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
			@Override
			public void onSuccess(int flag, JSONObject data) {
				// 只有 suc 为 "0" 的回复才显示
				if (data != null && "0".equals(data.optString("suc"))) {
					// The reply object travels as msg.obj, and the handler casts it back.
					mHandler.obtainMessage(what, data).sendToTarget();
				} else {
					// A reply that is null or whose suc is not "0" is handled the same way as a
					// failed request.
					mHandler.sendEmptyMessage(FAILED);
				}
			}

			@Override
			public void onFailed(Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case POWER:
					currPowTv.setText(tenths(((JSONObject) msg.obj).getString("pow"))
							+ getString(R.string.powerUnit));
					break;
				case ENERGY:
					currEngTv.setText(tenths(((JSONObject) msg.obj).getString("eng")));
					break;
				case MONTH:
					// Each month reply clears the list and the total before filling them again, so
					// repeated replies never double the figures.
					JSONArray days = ((JSONObject) msg.obj).getJSONArray("list");
					list.clear();
					monthEnergy = 0;
					for (int i = 0; i < days.length(); i++) {
						// Every entry needs date and eng. If one is missing, the catch below ends
						// the loop before notifyDataSetChanged.
						JSONObject day = days.getJSONObject(i);
						// Raw tenths are added up and divided only once, below. The grid text
						// drops the first five characters of a yyyy-MM-dd date.
						monthEnergy += Integer.parseInt(day.getString("eng"));
						// 格子显示日期（月-日）和当天的用电
						list.add(new DeviceItem(day.getString("date").substring(5) + "\n" + tenths(day.getString("eng")),
								R.drawable.power_ed, i));
					}
					monthTv.setText(String.valueOf(monthEnergy / 10.0f));
					adapter.notifyDataSetChanged();
					break;
				case FAILED:
					ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
					break;
				}
			} catch (JSONException e) {
				// JSON errors are only logged, and the screen keeps what it showed before.
				Lg.e(TAG, "-----power reply----" + e.getMessage());
			}
		}
	};

	public void go_back(View v) {
		finish();
	}
}
