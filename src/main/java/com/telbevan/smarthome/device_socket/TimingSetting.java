/*
 * Lets the user edit one timer task for a device: a time of day, an on/off state and a set of
 * repeat weekdays. onCreate reads the task from intent extras and fills the time picker, the
 * toggle and the day boxes. Once their listeners are attached, the day boxes keep the list of "d#"
 * day tokens in step. clock_save turns the screen state into an "HH-MM[-d...]" string and sends it
 * through RequestHelper. A reply with result "0" returns the built intent with RESULT_OK and
 * closes the screen, while a failure goes through mHandler to dismiss the progress dialog and show
 * a toast.
 */
package com.telbevan.smarthome.device_socket;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingSetting extends BaseCommonActivity {
	private static final String TAG = TimingSetting.class.getSimpleName();
	private static final int Failed = 100;
	private int taskAction;
	private CheckBox Monday, Tuesday, Wednesday, Thursday, Friday, Saturday,
			Sunday;
	private TimePicker timepicker;
	private ToggleButton togBtn;
	/**
	 * -1 marks hour and minute as not yet set, so onCreate falls back to the current GMT+8 time
	 * only while both are still unset.
	 */
	private int mHour = -1;
	private int mMinute = -1;
	private String on2;
	private int num;
	private int position;
	/**
	 * Holds one "d#" token per checked day, 0 for Sunday to 6 for Saturday, in the order the days
	 * were checked and without duplicates.
	 */
	private ArrayList<String> list = null;
	private String tm = "";
	private Intent intent;
	private ProgressDialog mProgressDialog;
	private String path;
	private String did;
	private String ip;
	private String subDev;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timing_setting);
		list = new ArrayList<String>();
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -2);
		did = intent.getStringExtra("Did");
		ip = intent.getStringExtra("IP");
		Lg.i(TAG, "----------" + ip);
		subDev = intent.getStringExtra("subDev");
		path = intent.getStringExtra("path");
		num = intent.getIntExtra("num", 0);
		Lg.d(TAG, "intent.getIntExtra(num)--------->" + num);
		taskAction = intent.getIntExtra("tag", 0);
		tm = intent.getStringExtra("tm");
		on2 = intent.getStringExtra("on2");
		// Copies path and device id into shared Constant fields so other code that reads Constant
		// sees this device.
		Constant.PATH = path;
		Constant.DID = did;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		if (mHour == -1 && mMinute == -1) {
			mHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMinute = calendar.get(Calendar.MINUTE);
		}
		timepicker = (TimePicker) findViewById(R.id.timePicker1);
		togBtn = (ToggleButton) findViewById(R.id.TogBtn);
		Monday = (CheckBox) findViewById(R.id.Monday);
		Tuesday = (CheckBox) findViewById(R.id.Tuesday);
		Wednesday = (CheckBox) findViewById(R.id.Wednesday);
		Thursday = (CheckBox) findViewById(R.id.Thursday);
		Friday = (CheckBox) findViewById(R.id.Friday);
		Saturday = (CheckBox) findViewById(R.id.Saturday);
		Sunday = (CheckBox) findViewById(R.id.Sunday);
		timepicker.setIs24HourView(true);
		// tm has the form hour-minute followed by zero or more day numbers; for example
		// "07-30-1-5" gives 7:30 repeating Monday and Friday, while "07-30" alone means no repeat
		// days. Parts that are not numeric make Integer.valueOf throw.
		if (tm != null && !"".equals(tm)) {
			String[] week_number = tm.split("-");
			mHour = Integer.valueOf(week_number[0]);
			mMinute = Integer.valueOf(week_number[1]);
			togBtn.setChecked(on2.equals("1"));
			if (2 == week_number.length) {
				Repeat_off(false);
			} else {
				for (int i = 2; i < week_number.length; i++) {
					Log.i(TAG, "repeat day week_number =====" + week_number[i]);
					// The token is added by hand because the checkbox listeners are only attached
					// further down, so the setChecked call inside setWeek does not reach
					// chooseWeek.
					list.add(week_number[i] + "#");
					setWeek(Integer.valueOf(week_number[i]));
				}
			}
		} else {
			Repeat_off(false);
		}
		timepicker.setCurrentHour(mHour);
		timepicker.setCurrentMinute(mMinute);
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				mHour = hourOfDay;
				mMinute = minute;
			}
		});
		// Listeners are attached after the prefill so the initial setChecked calls do not add
		// tokens a second time.
		Monday.setOnCheckedChangeListener(checkListener);
		Tuesday.setOnCheckedChangeListener(checkListener);
		Wednesday.setOnCheckedChangeListener(checkListener);
		Thursday.setOnCheckedChangeListener(checkListener);
		Friday.setOnCheckedChangeListener(checkListener);
		Saturday.setOnCheckedChangeListener(checkListener);
		Sunday.setOnCheckedChangeListener(checkListener);
		togBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				on2 = isChecked ? "1" : "0";
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void go_back(View V) {
		finish();
	}

	/**
	 * Unchecks every day box and empties the token list; the clear keeps the list empty even when
	 * this runs before the listeners are attached.
	 */
	public void Repeat_off(boolean isRepeat) {
		Monday.setChecked(isRepeat);
		Tuesday.setChecked(isRepeat);
		Wednesday.setChecked(isRepeat);
		Thursday.setChecked(isRepeat);
		Friday.setChecked(isRepeat);
		Saturday.setChecked(isRepeat);
		Sunday.setChecked(isRepeat);
		list.clear();
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.save_timer_task));
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Builds the time string and sends it. Only taskAction 1, sent as type "1", and taskAction 2,
	 * sent as type "3", issue a request.
	 */
	public void clock_save(View view) {
		showProgressDialog();
		String weekNum = "";
		// Kept in a field because onSaveReply passes this same intent to setResult once the device
		// confirms the save.
		intent = new Intent(this, TimingActivity.class);
		on2 = togBtn.isChecked() ? "1" : "0";
		for (int i = 0; i < list.size(); i++) {
			// substring(0, 1) drops the "#", so tokens ["1#", "5#"] give "-1-5"; days appear in
			// the order they were checked, not in weekday order.
			weekNum = weekNum + "-" + list.get(i).substring(0, 1);
		}
		// Clearing focus lets a value still being typed into the picker take effect before the
		// hour and minute are read.
		timepicker.clearFocus();
		mHour = timepicker.getCurrentHour();
		mMinute = timepicker.getCurrentMinute();
		// Hour and minute are zero-padded to two digits, so 7:05 with Monday and Friday becomes
		// "07-05-1-5", the same form onCreate parses from tm.
		String time = String.format("%1$02d", mHour) + "-"
				+ String.format("%1$02d", mMinute) + weekNum;
		Log.i(TAG, "time to send ===== " + time);
		intent.putExtra("Did", did);
		intent.putExtra("path", path);
		intent.putExtra("subDev", subDev);
		intent.putExtra("time", time);
		intent.putExtra("Tag", taskAction);
		intent.putExtra("on2", on2);
		intent.putExtra("position", position);
		TimingParamBean bean = new TimingParamBean();
		bean.setDid(did);
		bean.setIp(ip);
		bean.setSubDev(subDev);
		bean.setOn2(on2);
		bean.setTime(time);
		if (1 == taskAction) {
			intent.putExtra("num", num);
			Lg.v(TAG, "num---------->" + num);
			bean.setNum(num + "");
			processData(bean, "1");
		} else if (2 == taskAction) {
			intent.putExtra("num", num);
			bean.setNum(num + "");
			processData(bean, "3");
		}
	}

	/**
	 * Packs the task into request parameters with the given type and a fixed "0", serializes them
	 * as JSON and sends them to the device built from did, Constant.DEVICE_IP and Constant.PATH1;
	 * a success goes to onSaveReply and an exception becomes a Failed message.
	 */
	private void processData(TimingParamBean bean, String type) {
		LinkedHashMap<String, Object> params = RequestParamsHelper.sendMission(
				bean.getDid(), bean.getSubDev(), type, bean.getNum(), "0",
				bean.getOn2(), bean.getTime());
		String param = new MyJSONObject(params).toString();
		DeviceItemBean beans = new DeviceItemBean.DeivceItemBuilder()
				.deviceId(did) .ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(beans, param,
				new ResponseCallBack() {

					@Override
					public void onSuccess(int flag, JSONObject data) {
						onSaveReply(data);
					}

					@Override
					public void onFailed(Exception e) {
						mHandler.sendEmptyMessage(Failed);
					}
				});
	}

	// 根据传递过来的整数设置设置checkBox星期状态
	public void setWeek(int i) {
		// Uses the same numbering as the tokens in checkListener, 0 for Sunday through 6 for
		// Saturday; any other number checks nothing.
		switch (i) {
		case 0:
			Sunday.setChecked(true);
			break;
		case 1:
			Monday.setChecked(true);
			break;
		case 2:
			Tuesday.setChecked(true);
			break;
		case 3:
			Wednesday.setChecked(true);
			break;
		case 4:
			Thursday.setChecked(true);
			break;
		case 5:
			Friday.setChecked(true);
			break;
		case 6:
			Saturday.setChecked(true);
			break;
		default:
			break;
		}
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			switch (v.getId()) {
			case R.id.Sunday:
				chooseWeek("0#", isChecked);
				break;
			case R.id.Monday:
				chooseWeek("1#", isChecked);
				break;
			case R.id.Tuesday:
				chooseWeek("2#", isChecked);
				break;
			case R.id.Wednesday:
				chooseWeek("3#", isChecked);
				break;
			case R.id.Thursday:
				chooseWeek("4#", isChecked);
				break;
			case R.id.Friday:
				chooseWeek("5#", isChecked);
				break;
			case R.id.Saturday:
				chooseWeek("6#", isChecked);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checking adds the token only if it is absent and unchecking removes it only if it is
	 * present, so repeated events leave the list unchanged.
	 */
	private void chooseWeek(String str, boolean isChecked) {
		if (isChecked) {
			if (!list.contains(str)) {
				list.add(str);
			}
		} else {
			if (list.contains(str)) {
				list.remove(str);
			}
		}
	}

	/**
	 * Only a reply whose "result" is "0" counts as saved; any other result, or a missing
	 * "wifi_cmd" or "result" key that raises JSONException, posts Failed.
	 */
	private void onSaveReply(JSONObject addresult) {
		if (addresult != null) {
			Log.i("tst", "addresult: " + addresult.toString());
			try {
				String wifi_cmd = addresult.getString("wifi_cmd");
				String result = addresult.getString("result");
				if (result != null && "0".equals(result)) {
					dismissProgressDialog();
					Lg.v(TAG, "update----->result=" + result
							+ "---------wifi_cmd=" + wifi_cmd);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}

		}
	}

	/**
	 * Built with the no-argument constructor, so messages are handled on the thread that creates
	 * the activity, where the dialog and the toast are shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Failed:
				dismissProgressDialog();
				ToastUtils.showToastShortOnce(getApplicationContext(),
						R.string.remind_networkBusy);
				break;
			default:
				break;
			}
		};
	};
}
