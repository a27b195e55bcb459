/*
 * Displays and controls an air cleaner device. It keeps the device's last reported state in String
 * fields and redraws the screen from them. Once the start dialog is answered, a background
 * ProbeSwitchThread sends a status query at most every 3 seconds. Each reply with wifi_cmd "61" is
 * split on '#' into twelve fields, and mHandler message 100 redraws buttons, readings and the
 * filter percentage from those fields. Button taps send a control command through baseRequest, and
 * an accepted reply posts a flag from 1 to 14 to mUiHandler, which updates just that control.
 * onStart starts the poller and the local socket; the home-key receiver and socket_setting stop
 * them.
 */
package com.telbevan.smarthome.device_aircleaner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.service.LocationService;
import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.MyApp;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.common.BaseCommonActivity;
import com.telbevan.smarthome.common.SwitchSound;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.smarthome.dao.SocketDeviceManager;
import com.telbevan.smarthome.device_socket.SocketSetting;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device state is written by status replies and read on the main thread by mHandler. The
 * is...ImageOn flags record what the buttons show, and each tap sends the opposite of that.
 */
public class AirCleanerActivity extends BaseCommonActivity {

	private String name; // 设备名
	private String ip;
	private String did;
	/**
	 * Fields 0, 1, 2 and 11 of a status reply. shutdown and sleep use "1" for on, but mode uses
	 * "0" for auto.
	 */
	private String shutdown, mode, sleep, work; // 状态重要值
	private String code;
	private String path;
	/**
	 * Fields 3 to 10 of a status reply, kept as raw strings and decoded only when mHandler draws
	 * them. deviceId comes from the intent instead.
	 */
	private String temp_data, humidity_data, air_data, pollution_data, wind, timing, anion, silence,
			deviceId; // 工作详情
	private String ver, subDev;
	private ImageButton shutdownIb, autoIb, slowIb, midIb, fastIb, timingIb, sleepIb, anionIb, silenceIb; // 关机，自动，睡眠，
																											// 负离子，静音按钮
	private Animation mRotateAnimation;
	private ImageView iv_start_animation;
	private TextView city, tempTv, humidityTv, pmTv; // 位置，温度，湿度，PM2.5
	private TextView nameTv; // 设备名
	private TextView auto_Tv, wind_Tv, timing_Tv; // 自动，风速，定时
	private ImageView air_quality_bad, air_quality_mid, air_quality_better, air_quality_best; // 空气质量图片
	private TextView strainerPercent; // 滤网百分比
	/**
	 * 0 means no speed is lit, and 1 to 3 mean slow, mid and fast. Tapping the speed that is
	 * already lit compares against this value and sends "02-00" to clear it.
	 */
	private int windSpeed; // 风速
	private LocationService locService;
	private String currentCity;
	/**
	 * These must change whenever the matching images change, because the click listener picks each
	 * toggle command from them, and mHandler reads isShutdownImageOn, isAutoImageOn and
	 * isSleepImageOn to decide what stays clickable.
	 */
	private boolean isAutoImageOn, isSleepImageOn, isAnionImageOn, isSilenceImageOn, isShutdownImageOn;
	private String str_lan;
	private ProbeSwitchThread mProbeSwitchThread;
	/**
	 * Starts at 0. A reply with wifi_cmd "61" sets it to 1, and any other parsed reply sets it to
	 * 2, so it can drop back from 1.
	 */
	private volatile int statusState;
	private ProgressDialog mProgressDialog;
	private volatile boolean isDestroyed = false;
	/**
	 * elapsedRealtime of the last status query. Starting at 0 lets the first query go out as soon
	 * as isConfirm turns true.
	 */
	private long lastCommandTime = 0;
	/**
	 * Either button of the start dialog sets this. Until then the poller loops without sending
	 * anything.
	 */
	private volatile boolean isConfirm = false;
	/**
	 * 1 means no fix yet, 2 means currentCity is set, and 3 means a fix came without a city. Only
	 * 2 shows a city name.
	 */
	private int locateProcess = 1;
	/**
	 * Built with the default constructor while the activity is created, so messages run on that
	 * thread's looper. Only message 100, sent by onProbeSwitch, is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// The city label is refreshed only here, on each status redraw, not when the
				// location fix arrives.
				if (locateProcess == 2) {
					city.setText(currentCity);
				} else
					city.setText("");
				// Power is handled first because the later blocks check isShutdownImageOn before
				// locking or unlocking buttons.
				if (!TextUtils.isEmpty(shutdown)) {
					if (shutdown.equals("0")) {
						shutdownIb.setBackgroundResource(R.drawable.shutdown_off);
						isShutdownImageOn = false;
						mRotateAnimation.cancel();
						iv_start_animation.clearAnimation();
						disableButtons();
					} else if (shutdown.equals("1")) {
						shutdownIb.setBackgroundResource(R.drawable.shutdown_on);
						isShutdownImageOn = true;
						mRotateAnimation.start();
						iv_start_animation.startAnimation(mRotateAnimation);
						enableButtons();
					}
				}
				// In auto mode, speed, anion and silence are locked and speeds shown off. This
				// applies only while power shows on.
				if (!TextUtils.isEmpty(mode)) {
					if (mode.equals("0")) {
						autoIb.setBackgroundResource(R.drawable.auto_on);
						auto_Tv.setText(R.string.auto_on);
						isAutoImageOn = true;
						if (isShutdownImageOn)
							setAutoOn();
					} else if (mode.equals("1")) {
						autoIb.setBackgroundResource(R.drawable.auto_off);
						auto_Tv.setText(R.string.auto_off);
						isAutoImageOn = false;
						if (isShutdownImageOn)
							setAutoOff();
					}
				}

				// Leaving sleep unlocks the speed, anion and silence buttons only in manual mode
				// with power on.
				if (!TextUtils.isEmpty(sleep)) {
					if (sleep.equals("0")) {
						sleepIb.setBackgroundResource(R.drawable.sleep_off);
						isSleepImageOn = false;
						if (isShutdownImageOn && !isAutoImageOn) {
							slowIb.setClickable(true);
							midIb.setClickable(true);
							fastIb.setClickable(true);
							anionIb.setClickable(true);
							silenceIb.setClickable(true);
						}
					} else if (sleep.equals("1")) {
						sleepIb.setBackgroundResource(R.drawable.sleep_on);
						isSleepImageOn = true;
						if (isShutdownImageOn) {
							slowIb.setClickable(false);
							midIb.setClickable(false);
							fastIb.setClickable(false);
							anionIb.setClickable(false);
							silenceIb.setClickable(false);
						}
					}
				}

				// The first character is the sign, and characters at indexes 1, 3 and 4 give tens,
				// units and tenths; index 2 is skipped. For example, "02056" shows "25.6" plus the
				// degree Celsius sign, and "12056" shows "-25.6". The string needs at least five
				// characters.
				if (!TextUtils.isEmpty(temp_data)) {
					if (temp_data.startsWith("0")) {
						tempTv.setText(temp_data.substring(1, 2) + temp_data.substring(3, 4) + "."
								+ temp_data.substring(4, 5) + (char) (0x2103) + "");
					} else if (temp_data.startsWith("1")) {
						tempTv.setText("-" + temp_data.substring(1, 2) + temp_data.substring(3, 4) + "."
								+ temp_data.substring(4, 5) + (char) (0x2103) + "");
					}
				}

				// Same layout as temperature, but only a leading "0" is shown. For example,
				// "01045" shows "14.5%".
				if (!TextUtils.isEmpty(humidity_data) && humidity_data.startsWith("0")) {
					humidityTv.setText(humidity_data.substring(1, 2) + humidity_data.substring(3, 4) + "."
							+ humidity_data.substring(4, 5) + "%");
				}

				// "00" lights best, "01" better, "02" mid and "03" bad, always exactly one. Any
				// other value leaves the four images as they were.
				if (!TextUtils.isEmpty(air_data)) {
					if (air_data.equals("00")) {
						air_quality_bad.setBackgroundResource(R.drawable.check_off);
						air_quality_mid.setBackgroundResource(R.drawable.check_off);
						air_quality_better.setBackgroundResource(R.drawable.check_off);
						air_quality_best.setBackgroundResource(R.drawable.check_on);
					} else if (air_data.equals("01")) {
						air_quality_bad.setBackgroundResource(R.drawable.check_off);
						air_quality_mid.setBackgroundResource(R.drawable.check_off);
						air_quality_better.setBackgroundResource(R.drawable.check_on);
						air_quality_best.setBackgroundResource(R.drawable.check_off);
					} else if (air_data.equals("02")) {
						air_quality_bad.setBackgroundResource(R.drawable.check_off);
						air_quality_mid.setBackgroundResource(R.drawable.check_on);
						air_quality_better.setBackgroundResource(R.drawable.check_off);
						air_quality_best.setBackgroundResource(R.drawable.check_off);
					} else if (air_data.equals("03")) {
						air_quality_bad.setBackgroundResource(R.drawable.check_on);
						air_quality_mid.setBackgroundResource(R.drawable.check_off);
						air_quality_better.setBackgroundResource(R.drawable.check_off);
						air_quality_best.setBackgroundResource(R.drawable.check_off);
					}
				}

				if (!TextUtils.isEmpty(pollution_data)) {// pm2.5
					// The value is hexadecimal, so "23" is shown as "35ug/m³".
					pmTv.setText(Integer.parseInt(pollution_data, 16) + "ug/m³");

				}

				if (!TextUtils.isEmpty(wind)) {
					setWindImg(wind);
				}

				// "0" clears the label and shows the timer off. "1" to "3" show that many hours.
				if (!TextUtils.isEmpty(timing)) {
					if (timing.equals("0")) {
						timing_Tv.setText("");
						timingIb.setBackgroundResource(R.drawable.cleaner_timing_off);
					} else if (timing.equals("1")) {
						timing_Tv.setText("1h");
						timingIb.setBackgroundResource(R.drawable.cleaner_timing_on);
					} else if (timing.equals("2")) {
						timing_Tv.setText("2h");
						timingIb.setBackgroundResource(R.drawable.cleaner_timing_on);
					} else if (timing.equals("3")) {
						timing_Tv.setText("3h");
						timingIb.setBackgroundResource(R.drawable.cleaner_timing_on);
					}
				}

				if (!TextUtils.isEmpty(anion)) {
					if (anion.equals("0")) {
						anionIb.setBackgroundResource(R.drawable.anion_off);
						isAnionImageOn = false;
					} else if (anion.equals("1")) {
						anionIb.setBackgroundResource(R.drawable.anion_on);
						isAnionImageOn = true;
					}
				}

				// Leaving silence unlocks the speeds only when powered on, in manual mode and not
				// sleeping. Entering silence forces the slow speed through setSilenceOn.
				if (!TextUtils.isEmpty(silence)) {
					if (silence.equals("0")) {
						silenceIb.setBackgroundResource(R.drawable.silence_off);
						isSilenceImageOn = false;
						if (isShutdownImageOn && !isAutoImageOn && !isSleepImageOn) {
							slowIb.setClickable(true);
							midIb.setClickable(true);
							fastIb.setClickable(true);
						}
					} else if (silence.equals("1")) {
						silenceIb.setBackgroundResource(R.drawable.silence_on);
						isSilenceImageOn = true;
						if (isShutdownImageOn) {
							setSilenceOn();
						}
					}
				}
				if (!TextUtils.isEmpty(work)) {
					// The work count is divided by 60 and subtracted from 100, with two decimals.
					// For example, "120" gives 2.0 and shows "98.00%".
					float num = Integer.valueOf(work).intValue() / (float) 60;
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
					String s = df.format(100 - num);
					strainerPercent.setText(s + "%");
				}

				break;
			}
		}
	};

	/**
	 * Fixes only update currentCity and locateProcess. The label changes on the next status
	 * redraw.
	 */
	BDLocationListener listener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("info", "city = " + location.getCity());
			// Fixes of type TypeServerError leave locateProcess unchanged.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				Log.i("info", "longitude=" + location.getLongitude() + "latitude=" + location.getLatitude()
						+ "location.getCity() = " + location.getCity());
				if (location.getCity() == null) {
					locateProcess = 3;
				} else {
					// The last character of the returned city name is dropped, so a four-character
					// name shows its first three characters.
					currentCity = location.getCity().substring(0, location.getCity().length() - 1);
					locateProcess = 2;
				}
			}
		}
	};

	/**
	 * Commands have the form "function-value": 00 is power, 01 auto, 02 wind, 04 anion, 05 silence
	 * and 06 sleep. The second baseRequest argument is the mUiHandler message applied once the
	 * device accepts the command.
	 */
	private View.OnClickListener ButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			LinkedHashMap<String, Object> param;
			String content;

			switch (v.getId()) {
			case R.id.AutoIb:// 自动按钮监听
				// If auto shows on, this sends "01-01" with flag 3, which shows auto off.
				// Otherwise it sends "01-00" with flag 4.
				param = RequestParamsHelper.controlDevice(did, isAutoImageOn ? "01-01" : "01-00");

				content = new MyJSONObject(param).toString();
				baseRequest(content, isAutoImageOn ? 3 : 4);
				break;
			case R.id.SlowIb:// 低风速按钮监听

				// If slow is already lit (windSpeed 1), this sends "02-00" with flag 11, which
				// clears all speeds. Otherwise it sends "02-01" with flag 12. Mid and fast follow
				// the same pattern with their own values.
				param = RequestParamsHelper.controlDevice(did, windSpeed == 1 ? "02-00" : "02-01");

				content = new MyJSONObject(param).toString();
				baseRequest(content, windSpeed == 1 ? 11 : 12);
				break;

			case R.id.MidIb:// 中风速按钮监听
				param = RequestParamsHelper.controlDevice(did, windSpeed == 2 ? "02-00" : "02-02");

				content = new MyJSONObject(param).toString();
				baseRequest(content, windSpeed == 2 ? 11 : 13);

				break;

			case R.id.FastIb:// 高风速按钮监听
				param = RequestParamsHelper.controlDevice(did, windSpeed == 3 ? "02-00" : "02-03");

				content = new MyJSONObject(param).toString();
				baseRequest(content, windSpeed == 3 ? 11 : 14);
				break;

			case R.id.TimingIb:// 定时按钮监听
				// Opens the timer screen only after a status reply (statusState 1) has supplied the
				// current timing.
				if (statusState == 1) {
					// The current timing is passed so the timer screen opens on it.
					// processExtraData reads a "DelayTime" extra when an intent reaches this
					// activity.
					if (!TextUtils.isEmpty(timing)) {
						dismissProgressDialog();
						Intent intent = new Intent(AirCleanerActivity.this, CleanerTimingActivity.class);
						intent.putExtra("Did", did);
						intent.putExtra("IP", ip);
						intent.putExtra("subDev", subDev);
						intent.putExtra("timing", timing);
						startActivity(intent);

					}
				}
				break;
			case R.id.SleepId:// 睡眠按钮监听
				// The sleep value differs by mode: "06-00"/"06-01" in auto and "06-10"/"06-11" in
				// manual. Both use flags 9 and 10.
				if (isAutoImageOn) {
					param = RequestParamsHelper.controlDevice(did, isSleepImageOn ? "06-00" : "06-01");
					content = new MyJSONObject(param).toString();
					baseRequest(content, isSleepImageOn ? 9 : 10);
				} else {
					param = RequestParamsHelper.controlDevice(did, isSleepImageOn ? "06-10" : "06-11");

					content = new MyJSONObject(param).toString();
					baseRequest(content, isSleepImageOn ? 9 : 10);
				}
				break;

			case R.id.AnionIb:// 负离子按钮监听
				param = RequestParamsHelper.controlDevice(did, isAnionImageOn ? "04-00" : "04-01");

				content = new MyJSONObject(param).toString();
				baseRequest(content, isAnionImageOn ? 5 : 6);

				break;

			case R.id.SilenceIb:// 静音按钮监听
				param = RequestParamsHelper.controlDevice(did, isSilenceImageOn ? "05-00" : "05-01");

				content = new MyJSONObject(param).toString();
				baseRequest(content, isSilenceImageOn ? 7 : 8);
				break;

			case R.id.ShutdownIb:// 开关机按钮监听
				param = RequestParamsHelper.controlDevice(did, isShutdownImageOn ? "00-00" : "00-01");

				content = new MyJSONObject(param).toString();
				baseRequest(content, isShutdownImageOn ? 1 : 2);
				break;
			}

		}
	};

	/**
	 * Besides locking the buttons, this resets windSpeed to 0, so the next speed tap after auto
	 * ends sends a set command rather than "02-00".
	 */
	private void setAutoOn() {
		slowIb.setClickable(false);
		midIb.setClickable(false);
		fastIb.setClickable(false);
		anionIb.setClickable(false);
		silenceIb.setClickable(false);
		windSpeed = 0;
		wind_Tv.setText(R.string.wind_off);
		if (TextUtils.equals(str_lan, "zh")) {
			slowIb.setBackgroundResource(R.drawable.slow_off);
			midIb.setBackgroundResource(R.drawable.mid_off);
			fastIb.setBackgroundResource(R.drawable.fast_off);
		} else {
			slowIb.setBackgroundResource(R.drawable.slow_off_en);
			midIb.setBackgroundResource(R.drawable.mid_off_en);
			fastIb.setBackgroundResource(R.drawable.fast_off_en);
		}
	}

	/**
	 * This only unlocks the buttons. The speed images stay off until a status redraw or setWindImg
	 * changes them.
	 */
	private void setAutoOff() {
		slowIb.setClickable(true);
		midIb.setClickable(true);
		fastIb.setClickable(true);
		anionIb.setClickable(true);
		silenceIb.setClickable(true);
	}

	/**
	 * 开启操作按钮
	 */
	private void enableButtons() {
		// Power is not in this list and stays clickable. In the same redraw, the mode, sleep and
		// silence blocks that follow may lock some of these buttons again.
		autoIb.setClickable(true);
		sleepIb.setClickable(true);
		slowIb.setClickable(true);
		midIb.setClickable(true);
		fastIb.setClickable(true);
		anionIb.setClickable(true);
		timingIb.setClickable(true);
		silenceIb.setClickable(true);
	}

	/**
	 * 关闭操作按钮
	 */
	private void disableButtons() {
		// The power button is left clickable so the device can still be switched on.
		autoIb.setClickable(false);
		sleepIb.setClickable(false);
		slowIb.setClickable(false);
		midIb.setClickable(false);
		fastIb.setClickable(false);
		anionIb.setClickable(false);
		timingIb.setClickable(false);
		silenceIb.setClickable(false);
	}

	/**
	 * 
	 * 设置风速显示图标
	 * 
	 */
	private void setWindImg(String wind) {
		// Maps "0" to "3" to windSpeed, the label and one lit image. str_lan chooses between the
		// plain and _en drawables. Any other string changes nothing.
		if (wind.equals("0")) {
			windSpeed = 0;
			wind_Tv.setText(R.string.wind_off);
			if (TextUtils.equals(str_lan, "zh")) {
				slowIb.setBackgroundResource(R.drawable.slow_off);
				midIb.setBackgroundResource(R.drawable.mid_off);
				fastIb.setBackgroundResource(R.drawable.fast_off);
			} else {
				slowIb.setBackgroundResource(R.drawable.slow_off_en);
				midIb.setBackgroundResource(R.drawable.mid_off_en);
				fastIb.setBackgroundResource(R.drawable.fast_off_en);
			}
		} else if (wind.equals("1")) {
			windSpeed = 1;
			wind_Tv.setText(R.string.wind_slow);
			if (TextUtils.equals(str_lan, "zh")) {
				slowIb.setBackgroundResource(R.drawable.slow_on);
				midIb.setBackgroundResource(R.drawable.mid_off);
				fastIb.setBackgroundResource(R.drawable.fast_off);
			} else {
				slowIb.setBackgroundResource(R.drawable.slow_on_en);
				midIb.setBackgroundResource(R.drawable.mid_off_en);
				fastIb.setBackgroundResource(R.drawable.fast_off_en);
			}
		} else if (wind.equals("2")) {
			windSpeed = 2;
			wind_Tv.setText(R.string.wind_mid);
			if (TextUtils.equals(str_lan, "zh")) {
				slowIb.setBackgroundResource(R.drawable.slow_off);
				midIb.setBackgroundResource(R.drawable.mid_on);
				fastIb.setBackgroundResource(R.drawable.fast_off);
			} else {
				slowIb.setBackgroundResource(R.drawable.slow_off_en);
				midIb.setBackgroundResource(R.drawable.mid_on_en);
				fastIb.setBackgroundResource(R.drawable.fast_off_en);
			}
		} else if (wind.equals("3")) {
			windSpeed = 3;
			wind_Tv.setText(R.string.wind_fast);
			if (TextUtils.equals(str_lan, "zh")) {
				slowIb.setBackgroundResource(R.drawable.slow_off);
				midIb.setBackgroundResource(R.drawable.mid_off);
				fastIb.setBackgroundResource(R.drawable.fast_on);
			} else {
				slowIb.setBackgroundResource(R.drawable.slow_off_en);
				midIb.setBackgroundResource(R.drawable.mid_off_en);
				fastIb.setBackgroundResource(R.drawable.fast_on_en);
			}
		}
	}

	/**
	 * Silence shows the slow speed and locks all three speeds. windSpeed 1 matches the lit image.
	 */
	private void setSilenceOn() {
		windSpeed = 1;
		wind_Tv.setText(R.string.wind_slow);
		if (TextUtils.equals(str_lan, "zh")) {
			slowIb.setBackgroundResource(R.drawable.slow_on);
			midIb.setBackgroundResource(R.drawable.mid_off);
			fastIb.setBackgroundResource(R.drawable.fast_off);
		} else {
			slowIb.setBackgroundResource(R.drawable.slow_on_en);
			midIb.setBackgroundResource(R.drawable.mid_off_en);
			fastIb.setBackgroundResource(R.drawable.fast_off_en);
		}
		slowIb.setClickable(false);
		midIb.setClickable(false);
		fastIb.setClickable(false);
	}

	/**
	 * Unlocks the speeds and shows none lit, resetting windSpeed to 0.
	 */
	private void setSilenceOff() {
		slowIb.setClickable(true);
		midIb.setClickable(true);
		fastIb.setClickable(true);
		windSpeed = 0;
		wind_Tv.setText(R.string.wind_off);
		if (TextUtils.equals(str_lan, "zh")) {
			slowIb.setBackgroundResource(R.drawable.slow_off);
			midIb.setBackgroundResource(R.drawable.mid_off);
			fastIb.setBackgroundResource(R.drawable.fast_off);
		} else {
			slowIb.setBackgroundResource(R.drawable.slow_off_en);
			midIb.setBackgroundResource(R.drawable.mid_off_en);
			fastIb.setBackgroundResource(R.drawable.fast_off_en);
		}
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Extra key and reason values read from ACTION_CLOSE_SYSTEM_DIALOGS broadcasts.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Both a Home press and the recent-apps key stop the poller and release the local
				// socket. onStart starts a new poller and socket when the screen comes back.
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// 表示按了home键,程序到了后台
					if (null != mProbeSwitchThread) {
						mProbeSwitchThread.stopRunnable();
						mProbeSwitchThread = null;
					}
					RequestHelper.getInstance().releaseSocket();
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					// 表示长按home键,显示最近使用的程序列表
					if (null != mProbeSwitchThread) {
						mProbeSwitchThread.stopRunnable();
						mProbeSwitchThread = null;
					}
					RequestHelper.getInstance().releaseSocket();
				}
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every onStart and unregistered in onDestroy.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Uses the did that processExtraData set during onCreate or onNewIntent. A poller that is
		// already running is kept.
		probeSwitch(did);

		// The socket is opened to the shared Constant.DEVICE_IP, not to the "IP" extra of this
		// screen.
		RequestHelper.getInstance().createSocket(Constant.DEVICE_IP);

		Lg.d("test", "--------onStart-----DEVICE_IP--------------" + Constant.DEVICE_IP);
		Lg.d("test", "------onStart-------DEVICE_ID--------------" + Constant.DEVICE_ID);
		Lg.d("test", "------onStart-------ip--- online-----------"
				+ RequestHelper.getInstance().isLocalConnected());

		checkVersion(did, subDev);

		// The stored name for Constant.DEVICE_ID is shown here, but onResume runs next and
		// replaces it with the intent's name when that name is non-empty.
		String name = SocketDeviceManager.queryDeviceName(this.getApplicationContext(), Constant.DEVICE_ID);
		if (name != null) {
			nameTv.setText(name);
		}
	}

	private void probeSwitch(String did) {
		// Only one poller is kept. socket_setting and the home-key path clear the field after
		// stopping it, so the next onStart starts a fresh one.
		if (null == mProbeSwitchThread) {
			mProbeSwitchThread = new ProbeSwitchThread(did, subDev);
			mProbeSwitchThread.start();
		}
	}

	/**
	 * Either button sets isConfirm, which lets the poller start sending. Closing the dialog
	 * another way, such as with back, leaves isConfirm false.
	 */
	private void showStartDialog(Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.point_string);
		builder.setTitle(R.string.point_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setPositiveButton(R.string.point_confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isConfirm = true;
			}
		});

		builder.setNegativeButton(R.string.point_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isConfirm = true;
			}
		});

		AlertDialog ad = builder.create();
		ad.show();
	}

	@Override
	protected void onStop() {
		// The location listener registered in onCreate is removed here, so no fixes arrive while
		// stopped; onRestart registers it again.
		locService.unregisterListener(listener); // 注销掉监听
		locService.stop(); // 停止定位服务
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Listens for location again after onStop removed the listener.
		locService.registerListener(listener);
		locService.start();
	}

	private void initService() {
		// The location service is the shared instance held by MyApp. Registering here in onCreate
		// pairs with onStop and onRestart.
		locService = ((MyApp) getApplication()).locationService;
		locService.registerListener(listener);
		locService.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mHomeKeyEventReceiver);
		// This flag ends any WaitForStatusRunnable still waiting for a status reply.
		isDestroyed = true;

		// The field is not cleared here. isDestroyed, set above, separately ends any
		// WaitForStatusRunnable loop.
		if (null != mProbeSwitchThread) {
			mProbeSwitchThread.stopRunnable();
		}
	}

	/**
	 * 
	 * 校验版本
	 * 
	 */
	private void checkVersion(String did, String subdev) {
		LinkedHashMap<String, Object> param = RequestParamsHelper.getSoftVersion(did, subdev);

		String s = new MyJSONObject(param).toString();
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, s, new ResponseCallBack() {

			@Override
			public void onSuccess(int flag, JSONObject data) {

			}

			@Override
			public void onFailed(Exception e) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) // 输入数据
	{

		super.onNewIntent(intent);
		// setIntent must come first, because processExtraData reads extras through getIntent.
		setIntent(intent);
		processExtraData();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language preference defaults to "zh" and is kept in str_lan, which picks the speed
		// drawables throughout.
		str_lan = SwitchSound.getLanguagePrefs(AirCleanerActivity.this, "zh");
		SwitchSound.switchLanguage(AirCleanerActivity.this, str_lan, false);
		
		setContentView(R.layout.aircleaner);
		// init must run before processExtraData, which writes to the timer views and speed buttons
		// that init looks up.
		init();
		processExtraData();
		showStartDialog(this);
		initService();
	}

	private void processExtraData() {
		final Intent intent = getIntent();// 获取Intent

		// The timer screen comes back without name, code, path and deviceId: they are kept then.
		if (intent.hasExtra("name")) {
			name = intent.getStringExtra("name");
			code = intent.getStringExtra("code");
			path = intent.getStringExtra("path");
			deviceId = intent.getStringExtra("deviceId");
		}
		// These are read from every intent, even without "name", so an intent lacking them sets
		// them to null.
		did = intent.getStringExtra("did");
		subDev = intent.getStringExtra("subDev");
		ip = intent.getStringExtra("IP");
		Lg.d("test", "------processExtraData-------did--------------" + did + "----code----" + code);

		String mDelayTime = intent.getStringExtra("DelayTime");

		// For example, "2" shows "2h" with the timer icon on, while "0" clears the label and shows
		// it off. timing is updated too, so the timer button passes this value on.
		if (!TextUtils.isEmpty(mDelayTime)) {
			timing_Tv.setText(mDelayTime + "h");
			timing = mDelayTime;
			if (mDelayTime.equals("0")) {
				timing_Tv.setText("");
				timingIb.setBackgroundResource(R.drawable.cleaner_timing_off);
			} else {
				timingIb.setBackgroundResource(R.drawable.cleaner_timing_on);
			}
		}

		str_lan = SwitchSound.getLanguagePrefs(AirCleanerActivity.this, "zh");
		// Shows all speeds off in the current language. windSpeed is not changed here.
		if (TextUtils.equals(str_lan, "zh")) {
			slowIb.setBackgroundResource(R.drawable.slow_off);
			midIb.setBackgroundResource(R.drawable.mid_off);
			fastIb.setBackgroundResource(R.drawable.fast_off);
		} else {
			slowIb.setBackgroundResource(R.drawable.slow_off_en);
			midIb.setBackgroundResource(R.drawable.mid_off_en);
			fastIb.setBackgroundResource(R.drawable.fast_off_en);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart runs before this, so the poller it starts keeps the intent's subDev. Later
		// extras sent to SocketSetting and CleanerTimingActivity carry "00".
		subDev = "00";

		if (name != null && !name.isEmpty())
			nameTv.setText(name);
	}

	/**
	 * A single click listener serves all nine buttons and switches on the view id. The rotation
	 * animation is attached here but starts only when power shows on.
	 */
	private void init() {
		nameTv = (TextView) findViewById(R.id.aircleaner_name);
		shutdownIb = (ImageButton) findViewById(R.id.ShutdownIb);
		autoIb = (ImageButton) findViewById(R.id.AutoIb);
		slowIb = (ImageButton) findViewById(R.id.SlowIb);
		midIb = (ImageButton) findViewById(R.id.MidIb);
		fastIb = (ImageButton) findViewById(R.id.FastIb);
		timingIb = (ImageButton) findViewById(R.id.TimingIb);
		sleepIb = (ImageButton) findViewById(R.id.SleepId);
		anionIb = (ImageButton) findViewById(R.id.AnionIb);
		silenceIb = (ImageButton) findViewById(R.id.SilenceIb);
		air_quality_bad = (ImageView) findViewById(R.id.air_quality_bad);
		air_quality_mid = (ImageView) findViewById(R.id.air_quality_mid);
		air_quality_better = (ImageView) findViewById(R.id.air_quality_better);
		air_quality_best = (ImageView) findViewById(R.id.air_quality_best);
		mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.start_animation);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		iv_start_animation = (ImageView) findViewById(R.id.icon_animation);
		iv_start_animation.setAnimation(mRotateAnimation);

		city = (TextView) findViewById(R.id.City);
		tempTv = (TextView) findViewById(R.id.TempTv);
		humidityTv = (TextView) findViewById(R.id.HumidityTv);
		pmTv = (TextView) findViewById(R.id.PmTv);
		auto_Tv = (TextView) findViewById(R.id.Auto_Tv);
		wind_Tv = (TextView) findViewById(R.id.Wind_Tv);
		timing_Tv = (TextView) findViewById(R.id.Timing_Tv);
		strainerPercent = (TextView) findViewById(R.id.StrainerPercent);

		shutdownIb.setOnClickListener(ButtonClickListener);
		autoIb.setOnClickListener(ButtonClickListener);
		slowIb.setOnClickListener(ButtonClickListener);
		midIb.setOnClickListener(ButtonClickListener);
		fastIb.setOnClickListener(ButtonClickListener);
		timingIb.setOnClickListener(ButtonClickListener);
		sleepIb.setOnClickListener(ButtonClickListener);
		anionIb.setOnClickListener(ButtonClickListener);
		silenceIb.setOnClickListener(ButtonClickListener);
	}

	/**
	 * 
	 * 基本网络请求
	 * 
	 */
	private void baseRequest(String content, final int uiflag) {

		// Every command goes to the shared Constant.DEVICE_IP and Constant.PATH1, with did as the
		// device id.
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP)
				.serverIp(Constant.PATH1).build();

		RequestHelper.getInstance().requestData(bean, content, new ResponseCallBack() {

			@Override
			public void onSuccess(int flag, JSONObject data) {
				try {
					String suc = data.getString("suc");
					// Only suc "00" updates the display, through mUiHandler. Other replies, a
					// missing "suc" and failures change nothing until the next status poll
					// redraws.
					if (TextUtils.equals("00", suc)) {
						mUiHandler.sendEmptyMessage(uiflag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(Exception e) {

			}
		});
	}

	public void go_back(View V) {
		finish();
	}

	/**
	 * A worker thread waits for the first status reply before opening settings. It stops the
	 * poller and clears the field so onStart can start a new one on return.
	 */
	public void socket_setting(View view) {
		showProgressDialog();
		new Thread(new WaitForStatusRunnable(new DoSomething() {

			@Override
			public void doSomething() {
				dismissProgressDialog();
				if (null != mProbeSwitchThread) {
					mProbeSwitchThread.stopRunnable();
					mProbeSwitchThread = null;
				}
				Intent it = new Intent();

				// SocketSetting receives this screen's name, ids, version and path, plus
				// "FromActivity" to identify the caller.
				it.putExtra("Name", name);
				it.putExtra("Did", did);
				it.putExtra("IP", ip);
				it.putExtra("Code", code);
				it.putExtra("Ver", ver);
				it.putExtra("subDev", subDev);
				it.putExtra("Path", path);
				it.putExtra("deviceId", deviceId);
				it.putExtra("FromActivity", "AirCleanerActivity");
				it.setClass(AirCleanerActivity.this, SocketSetting.class);

				startActivity(it);
			}
		})).start();

	}

	/**
	 * Wraps one DoSomething action so that it runs only after device status is known.
	 */
	private class WaitForStatusRunnable implements Runnable {
		private DoSomething d;

		public WaitForStatusRunnable(DoSomething d) {
			this.d = d;
		}

		@Override
		public void run() {
			// Waits until the first status reply sets statusState to 1, then runs the action once on this
			// worker thread. Destroying the activity ends the wait without running it.
			while (!isDestroyed) {
				if (statusState == 1) {
					d.doSomething();
					break;
				}
			}
		}

	}

	/**
	 * A single dialog instance is created once and shown again on later calls.
	 */
	private void showProgressDialog() {
		if (null == mProgressDialog) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.remind_getstateBusy));
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.show();

	}

	private void dismissProgressDialog() {
		// Calls before the dialog exists or while it is hidden do nothing.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 
	 * 主动查询监听
	 * 
	 */
	private void onProbeSwitch(JSONObject addresult) {
		// Runs from the poller's response callback. A null reply is ignored, and any parse error
		// is caught and dropped.
		String wifi_cmd;
		String data;
		String[] fields;
		if (addresult != null) {
			try {
				wifi_cmd = addresult.getString("wifi_cmd");
				if ("61".equals(wifi_cmd)) {
					data = addresult.getString("data1");
					Log.i("TAG", "发送查询状态命令的回复---------------data=" + data);
					// statusState 1 means at least one status reply has arrived. The timing button and
					// WaitForStatusRunnable both wait for it.
					statusState = 1;
					// The -1 limit keeps trailing empty fields, so a reply like
					// "1#0#0#02056#01045#01#23#2#0#1#0#" still yields twelve entries, the last one
					// empty. With fewer than twelve fields, the fields before the gap are updated
					// and statusState is 1, but no redraw is sent.
					fields = data.split("#", -1);
					shutdown = fields[0];
					mode = fields[1];
					sleep = fields[2];
					temp_data = fields[3];
					humidity_data = fields[4];
					air_data = fields[5];
					pollution_data = fields[6];
					wind = fields[7];
					timing = fields[8];
					anion = fields[9];
					silence = fields[10];
					work = fields[11];
					// The fields are written on the callback's thread, and the redraw reads them
					// on mHandler's thread.
					mHandler.sendEmptyMessage(100);
				} else {
					statusState = 2;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Applies the effect of a command the device accepted, right away, without waiting for the
	 * next status poll. Odd flags turn a feature off and even flags turn it on; 11 to 14 set wind
	 * speed 0 to 3.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				shutdownIb.setBackgroundResource(R.drawable.shutdown_off);
				isShutdownImageOn = false;
				mRotateAnimation.cancel();
				iv_start_animation.clearAnimation();
				disableButtons();
				break;
			case 2:
				shutdownIb.setBackgroundResource(R.drawable.shutdown_on);
				isShutdownImageOn = true;
				mRotateAnimation.start();
				iv_start_animation.startAnimation(mRotateAnimation);
				enableButtons();
				break;
			case 3:
				autoIb.setBackgroundResource(R.drawable.auto_off);
				auto_Tv.setText(R.string.auto_off);
				isAutoImageOn = false;
				setAutoOff();
				break;
			case 4:
				autoIb.setBackgroundResource(R.drawable.auto_on);
				auto_Tv.setText(R.string.auto_on);
				isAutoImageOn = true;
				setAutoOn();
				break;
			case 5:
				anionIb.setBackgroundResource(R.drawable.anion_off);
				isAnionImageOn = false;
				break;
			case 6:
				anionIb.setBackgroundResource(R.drawable.anion_on);
				isAnionImageOn = true;
				break;
			case 7:
				silenceIb.setBackgroundResource(R.drawable.silence_off);
				isSilenceImageOn = false;
				// Silence changes the speed buttons only while power shows on.
				if (isShutdownImageOn) {
					setSilenceOff();
				}
				break;
			case 8:
				silenceIb.setBackgroundResource(R.drawable.silence_on);
				isSilenceImageOn = true;
				if (isShutdownImageOn) {
					setSilenceOn();
				}
				break;
			case 9:
				sleepIb.setBackgroundResource(R.drawable.sleep_off);
				isSleepImageOn = false;
				// Matches the sleep-off rule in mHandler: the buttons unlock only in manual mode.
				if (isShutdownImageOn && !isAutoImageOn) {
					slowIb.setClickable(true);
					midIb.setClickable(true);
					fastIb.setClickable(true);
					anionIb.setClickable(true);
					silenceIb.setClickable(true);
				}
				break;
			case 10:
				sleepIb.setBackgroundResource(R.drawable.sleep_on);
				isSleepImageOn = true;
				if (isShutdownImageOn) {
					slowIb.setClickable(false);
					midIb.setClickable(false);
					fastIb.setClickable(false);
					anionIb.setClickable(false);
					silenceIb.setClickable(false);
				}
				break;
			case 11:
				setWindImg("0");
				break;
			case 12:
				setWindImg("1");
				break;
			case 13:
				setWindImg("2");
				break;
			case 14:
				setWindImg("3");
				break;
			}

		}

	};

	/**
	 * Runs until stopRunnable. Each query uses the did captured at construction and the activity's
	 * current code. A reply goes to onProbeSwitch whether or not the thread has been stopped
	 * since.
	 */
	private class ProbeSwitchThread extends Thread {
		private String did;
		private String subDev;
		volatile boolean isStopRunnable = false;

		public ProbeSwitchThread(String did, String subDev) {
			this.did = did;
			this.subDev = subDev;
		}

		/**
		 * The loop checks this flag on each pass. A request already sent can still deliver its
		 * reply.
		 */
		public void stopRunnable() {
			isStopRunnable = true;
		}

		@Override
		public void run() {
			while (!isStopRunnable) {
				// lastCommandTime is set before sending, so queries stay 3 seconds apart even when
				// replies are slow or missing.
				if (SystemClock.elapsedRealtime() - lastCommandTime > 3000) {
					if (isConfirm) {
						lastCommandTime = SystemClock.elapsedRealtime();
						LinkedHashMap<String, Object> param = RequestParamsHelper.getAirCleanerStatus(did,
								code);
						String s = new MyJSONObject(param).toString();
						DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(did).ip(Constant.DEVICE_IP)
								.serverIp(Constant.PATH1).build();
						RequestHelper.getInstance().requestData(bean, s, new ResponseCallBack() {
							@Override
							public void onSuccess(int flag, JSONObject data) {
								onProbeSwitch(data);
							}

							@Override
							public void onFailed(Exception e) {
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Action run once on the worker thread by WaitForStatusRunnable after status arrives.
	 */
	public interface DoSomething {
		void doSomething();
	}
}
