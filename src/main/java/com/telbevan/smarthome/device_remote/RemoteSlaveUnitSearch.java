/*
 * Runs a timed search that pairs a slave unit over RF. The search button toggles between starting
 * and stopping. Starting sends a pair request and drives the round progress bar through a loop
 * between updateBarHandler and updateProgress, one step every 600 ms. Stopping sends a cancel
 * request. When the pair request answers with result "0", a background thread polls the study
 * result until isGetData is set. A polled response with wifi_cmd 6 opens RemoteDeviceActivity for
 * the sub-device type it reports. The fields progress, isSearch and isGetData tie the UI loop, the
 * network callbacks and the polling thread together.
 */
package com.telbevan.smarthome.device_remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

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
import com.mining.app.zxing.view.RoundProgressBar;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找从机
 */

public class RemoteSlaveUnitSearch extends BaseCommonActivity {
	private static final String TAG = RemoteSlaveUnitSearch.class
			.getSimpleName();
	private RoundProgressBar progressBar;
	private Button search_button;
	/**
	 * Step counter for the progress loop. Values of 101 or more end the loop, so setting it to 200
	 * makes the next tick stop the search.
	 */
	private int progress;
	/**
	 * Tells search_device whether a click should stop the search (true) or start it (false).
	 */
	private boolean isSearch = false;
	/**
	 * Written from request callbacks and from the UI, and read by the polling thread's loop
	 * condition; volatile makes a write visible to that loop. True ends polling.
	 */
	private volatile boolean isGetData = false;
	private String DID, ip, deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remote_slave_unit_search);
		Intent intent = getIntent();
		DID = intent.getStringExtra("DID");
		ip = intent.getStringExtra("");
		deviceId = intent.getStringExtra("deviceId");
		progressBar = (RoundProgressBar) findViewById(R.id.progressBar1);
		search_button = (Button) findViewById(R.id.search_device);
		Log.i("cur", "onCreate-->: " + ip);
	}

	@Override
	public void onResume() {
		super.onResume();
		isSearch=false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Click handler that toggles the search; startPair's failure callback also calls it to stop a
	 * running search.
	 */
	public void search_device(View view) {
		if (isSearch) {

			isSearch = false;

			progressBar.setProgress(0);
			// The loop re-arms itself on every tick, so clearing the handler's queue is what halts
			// it.
			updateBarHandler.removeCallbacksAndMessages(null);// 去除所有回调和消息

			search_button
					.setBackgroundResource(R.drawable.bg_special_disease_circle);
			stopPair();
		} else {

			isSearch = true;

			// Resetting the counter gives a full run: ticks 1 to 100 each wait 600 ms, about 60 s,
			// before tick 101 ends the search.
			progress = 0;
			progressBar.setVisibility(View.VISIBLE);
			search_button.setBackgroundResource(R.drawable.bg_special_circle);
			startPair();

			System.out.println("");
			updateBarHandler.post(updateProgress);
		}
	}

	/**
	 * 停止配对
	 */
	private void stopPair() {
		Lg.d(TAG, "------------stopPair()-----------");
		// Setting the flag before the cancel request ends the polling loop in getPair at its next
		// check. The cancel request's callbacks ignore the outcome.
		isGetData = true;
		LinkedHashMap<String, Object> params = RequestParamsHelper
				.cancelRFPair(DID, deviceId);
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(DID)
				.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(bean, param,
				new ResponseCallBack() {

					@Override
					public void onFailed(Exception e) {
					}

					@Override
					public void onSuccess(int flag, JSONObject data) {
					}
				});
	}

	/**
	 * 开始配对
	 */
	private void startPair() {
		Lg.d(TAG, "------------startPair()-----------");
		// Cleared so that the polling thread started by getPair can run.
		isGetData = false;
		LinkedHashMap<String, Object> params = RequestParamsHelper.rfPair(DID,
				deviceId);
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(DID)
				.ip(Constant.DEVICE_IP).serverIp(Constant.PATH1).build();
		RequestHelper.getInstance().requestData(bean, param,
				new ResponseCallBack() {

					@Override
					public void onFailed(Exception e) {
						// Calling the toggle while a search is running resets the bar and the
						// button and sends the cancel request.
						if (isSearch) {
							search_device(search_button);// 停止搜索
						}
						ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_networkBusy);
					}

					@Override
					public void onSuccess(int flag, JSONObject data) {
						getPair(data);
					}
				});
	}

	/**
	 * Each message shows its arg1 on the bar and then posts updateProgress again; together with
	 * the runnable, this forms the 600 ms loop.
	 */
	Handler updateBarHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			progressBar.setProgress(msg.arg1);
			updateBarHandler.post(updateProgress);
		}
	};

	Runnable updateProgress = new Runnable() {
		public void run() {
			System.out.println("----------Begin Thread");
			// Trace: the first post gives progress 1 and queues a message 600 ms later; at
			// progress 101 the else branch ends the search.
			progress++;
			Message msg = updateBarHandler.obtainMessage();
			msg.arg1 = progress;
			System.out.println("----------\ufffd\ufffd\u02b1\ufffd\ufffdi\u03aa" + progress);
			if (progress < 101) {
				updateBarHandler.sendMessageDelayed(msg, 600);// 每步600ms，不阻塞主线程
			} else {
				isSearch = false;
				stopPair();
				Log.i("cur", "i=200: so stopPair");
				progressBar.setProgress(0);
				search_button
						.setBackgroundResource(R.drawable.bg_special_disease_circle);
			}

			// At step 100 a cancel request is sent while the tick for step 101 is still queued;
			// that tick then takes the else branch.
			if (progress == 100) {
				stopPair();
			}
		}
	};

	public void go_back(View view) {
		// 200 pushes any pending tick past 101, so the loop ends and sends a cancel after the
		// screen closes.
		progress = 200;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys finish the screen only on the first press, not on repeats. The method returns
		// false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
				&& event.getRepeatCount() == 0) {
			progress = 200;
			finish();
		}
		return false;
	}

	/**
	 * Handles the pair request's reply. Result "0" starts polling; any other result sets isGetData
	 * so that no polling happens. A null reply is ignored, and a missing "result" key is only
	 * logged.
	 */
	private void getPair(JSONObject json) {
		if (json != null) {
			try {
				if (json.getString("result").equals("0")) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							int count = 0;
							LinkedHashMap<String, Object> params = RequestParamsHelper
									.getStudyResult(DID, deviceId, 1);
							String param = new MyJSONObject(params).toString();
							DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
									.deviceId(DID).ip(Constant.DEVICE_IP)
									.serverIp(Constant.PATH1).build();
							// Polls at most 30 times, 2 s apart (about 60 s). Each request is
							// asynchronous, so replies can arrive after the loop has ended. An
							// interrupt skips count++, so that pass does not count.
							while (!isGetData && count < 30) {
								RequestHelper.getInstance().requestData(bean,
										param, new ResponseCallBack() {

											@Override
											public void onFailed(Exception e) {
											}

											@Override
											public void onSuccess(int flag,
													JSONObject data) {
												onProbePairResult(data);
											}
										});
								try {
									Thread.sleep(2000);
									count++;
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();

				} else {
					// 配对失败
					isGetData = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取配对结果
	 */
	private void onProbePairResult(JSONObject json) {
		// Any non-null reply first sets isGetData, which stops polling. Only wifi_cmd 7 with Res 0
		// clears the flag again through studyState and keeps the loop going.
		if (json != null) {
			isGetData = true;
			try {
				int wifi_cmd = json.getInt("wifi_cmd");
				switch (wifi_cmd) {
				case 7:
					int Res = json.getInt("Res");
					studyState(Res);
					break;
				case 6:

					Lg.i(TAG, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd--->");

					String subdev = json.getString("SubDev");
					String type = json.getString("type");
					onPairSuccess(type, subdev);

					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Res 0 means learning has started, so polling continues. Other values leave isGetData true.
	 */
	private void studyState(int Res) {
		switch (Res) {
		case 0:// 开始
			isGetData = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Setting progress to 200 makes the progress loop stop and send a cancel on its next tick.
	 * Types "03", "00", "01" and "02" map to index 11, 8, 9 and 10 with a matching name and image.
	 * Any other type still opens the screen, but without those three extras.
	 */
	private void onPairSuccess(String sub_type, String sub_Dev) {
		if (sub_type != null && sub_Dev != null) {
			progress = 200;
			Intent intent = new Intent(this , RemoteDeviceActivity.class);
			if (sub_type.equals("03")) {
				Log.i("cur", "onPairSuccess()->sub_type: " + sub_type + " "
						+ System.currentTimeMillis());
				intent.putExtra("index", 11);
				intent.putExtra("RemoteName", getString(R.string.curtain_forbid));
				intent.putExtra("RemoteImage", R.drawable.curtain);
			}else if(sub_type.equals("00")){
				intent.putExtra("index", 8);
				intent.putExtra("RemoteName", getString(R.string.socket_forbid));
				intent.putExtra("RemoteImage", R.drawable.socket_on);
			}else if(sub_type.equals("01")){
				intent.putExtra("index", 9);
				intent.putExtra("RemoteName", getString(R.string.door_forbid));
				intent.putExtra("RemoteImage", R.drawable.door_on);
				Lg.v(TAG, "sub_Dev---"+sub_Dev);
			}else if(sub_type.equals("02")){
				intent.putExtra("index", 10);
				Lg.v(TAG, "sub_Dev---"+sub_Dev);
				intent.putExtra("RemoteName","");
				intent.putExtra("RemoteImage", R.drawable.pir_on);
			}
			intent.putExtra("DID", DID);
			intent.putExtra("", ip);
			intent.putExtra("sub_type", sub_type);
			intent.putExtra("sub_Dev", sub_Dev);

			this.startActivity(intent);
		
			
		}
	}

}
