/*
 * Base for screens that teach a device an infrared (type 1) or radio (type 2) key code, send
 * learned codes and cancel learning. studyData picks the local or remote path and sends a start
 * request. A background thread then polls for the result every 3 seconds, up to 20 times, while
 * isStopStudy is false. Replies reach onGet_Study_result: wifi_cmd 6 stores SubDev and ir_data and
 * posts STUDY_SUCCESS, while wifi_cmd 7 maps Res to an end message. Only mHandler ends a session.
 * It sets isStopStudy, unregisters the local listener, cancels the timer and dismisses the dialog,
 * after which subclasses read subdev and ir_data in studySuccess.
 */
package com.telbevan.smarthome.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ILocalMessage;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.smarthome.Utils.Lg;
import com.telbevan.smarthome.Utils.MyJSONObject;
import com.telbevan.smarthome.Utils.ToastUtils;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.smarthome.constant.RequestParamsHelper;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSetRemoteKeyActivity extends BaseActivity {
	/**
	 * These what-codes drive mHandler. All four end the current learning session.
	 */
	protected static final int STUDY_SUCCESS = 100;// 学习成功
	protected static final int STUDY_FAILED = 200;// 学习失败
	protected static final int STUDY_CANCEL = 300;// 取消学习
	private static final int STUDY_STOP = 400; // 学习结束
	protected String DID;
	protected String ip;
	protected String subdev;
	protected String ir_data;
	protected String deviceId;
	protected String tableName;
	private boolean isStudySuccess = false; //学习是否成功
	/**
	 * Volatile because the polling threads read it while the UI thread sets it. Setting it to true
	 * ends each poll loop once its current sleep returns.
	 */
	private volatile boolean isStopStudy = false; //是否停止学习
	private int studyType = 1; //学习类型 1：红外；2：射频
	private static final String TAG = "study";
	protected Dialog dialog;
	protected TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, which has already called findViews. tv_title must be assigned
		// by then whenever a Title extra is present.
		setTitleName();
	}

	protected void setTitleName() {
		if (getIntent() != null && getIntent().getStringExtra("Title") != null) {
			tv_title.setText(getIntent().getStringExtra("Title"));
		}
	}

	/**
	 * Counts 60 seconds in 1-second ticks, about the same span as 20 polls at 3-second gaps. Each
	 * tick only logs the seconds left.
	 */
	protected CountDownTimer mCountDownTimer = new CountDownTimer(60*1000,
			1*1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			Lg.v("TAG", millisUntilFinished/1000+"");
		}

		@Override
		public void onFinish() {
			// 学习超时，按学习失败处理
			mHandler.sendEmptyMessage(STUDY_FAILED);
		}
	};
	/* 以下是handler处理数据结果 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message marks the session as stopped, so a late poll reply cannot keep it
			// running.
			isStopStudy = true;
			// Stops local replies from reaching mILocalMessage after the session ends.
			RequestHelper.getInstance().unRegisterListener();
			switch (msg.what) {
			case STUDY_SUCCESS:// 学习成功
				mCountDownTimer.cancel();
				studySuccess(); //学习成功
				break;
			case STUDY_FAILED:// 学习失败
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				mCountDownTimer.cancel();
				// On failure or timeout, the device is also told to stop learning, using the type
				// saved in studyType.
				cancelData(DID, deviceId, studyType);
				ToastUtils.showToastShortOnce(getApplicationContext(), R.string.remind_learnOverTime);
				break;
			case STUDY_CANCEL:// 取消学习
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				mCountDownTimer.cancel();
				break;
			case STUDY_STOP: //学习结束
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				mCountDownTimer.cancel();
				// isStudySuccess is set only by a wifi_cmd 6 reply. A stop that follows a received
				// code therefore shows no failure toast.
				if (!isStudySuccess) {
					ToastUtils.showToastShortOnce(getApplicationContext(), R.string.study_failed);
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 学习成功，由子类覆盖
	 * 
	 */
	public abstract void studySuccess();

	/** 返回按钮 */
	public void go_back(View V) {
		finish();
	}

	/**
	 * 红外学习
	 */
	protected void IR_Study(String did, String deviceId) {
       this.studyData(did, deviceId, 1);
	}

	/**
	 * 对频学习
	 */
	protected void RF_Study(String did, String deviceId) {
		this.studyData(did, deviceId, 2);
	}
	
	/**
	 * 远程学习
	 * @param did
	 * @param type 1：红外学习；2：射频学习
	 */
	private void remoteStartStudy(final String did, final String deviceId,final int type) {
		LinkedHashMap<String, Object> params = RequestParamsHelper.irStudy(did, deviceId, type);
		String param = new MyJSONObject(params).toString();
		// If the start request fails, STUDY_STOP follows, and since isStudySuccess is still false
		// the user sees the study_failed toast.
		RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int flag, JSONObject data) {
				remoteReceiveResult(did, deviceId, type);
			}
			
			@Override
			public void onFailed(Exception e) {
				mHandler.sendEmptyMessage(STUDY_STOP);
			}
		});
	}
	
	/**
	 * 远程获取学习结果
	 */
	private void remoteReceiveResult(final String did, final String deviceId,final int type) {
		new Thread(){
			public void run() {
				int count = 0;
				// At most 20 requests, 3 seconds apart. Any handler message or a code received
				// ends the loop early.
				while (count < 20 && !isStopStudy) {
					LinkedHashMap<String, Object> params = RequestParamsHelper.getStudyResult(did, deviceId, type);
					String param = new MyJSONObject(params).toString();
					RequestHelper.getInstance().requestRemoteData(Constant.PATH1, param, new ResponseCallBack() {
						
						@Override
						public void onSuccess(int flag, JSONObject data) {
							onGet_Study_result(data);
						}
						
						@Override
						public void onFailed(Exception e) {
							// A failed poll ends the whole session as a failure, which also sends
							// the cancel request.
							mHandler.sendEmptyMessage(STUDY_FAILED);
						}
					});
					count++;
					try {
						sleep(3000);
					} catch (InterruptedException e) {
					}
				}
			};
		}.start();
	}
	
	/**
	 * 本地开始学习
	 */
	private void localStartStudy(final String did, final String deviceId,final int type) {
		Lg.d(TAG, "----local----------2-------->");
		// The listener is registered before the start request so that result messages arriving on
		// the local link are not missed.
		RequestHelper.getInstance().registerListener(mILocalMessage);
		LinkedHashMap<String,Object> params = RequestParamsHelper.irStudy(did, deviceId, type);
		String param = new MyJSONObject(params).toString();
		RequestHelper.getInstance().requestLocalData(Constant.DEVICE_IP, param, new ResponseCallBack() {
			
			@Override
			public void onSuccess(int flag, JSONObject data) {
				Lg.d(TAG, "----local----------2------(1)-->");
				localReceiveResult(did, deviceId, type);
			}
			
			@Override
			public void onFailed(Exception e) {
				Lg.d(TAG, "----local----------2------(2)-->"+e.getLocalizedMessage());
				// Polling starts even when the start request fails, and relies on the timer or a
				// reply to end the session.
				localReceiveResult(did, deviceId, type);
			}
		});
	}
	
	/**
	 * 本地获取学习结果
	 */
	private void localReceiveResult(final String did, final String deviceId,final int type) {
		new Thread(){
			public void run() {
				int count = 0;
				while (count < 20 && !isStopStudy) {
					Lg.d(TAG, "----local----------2------(3)--|="+count);
					LinkedHashMap<String, Object> params = RequestParamsHelper.getStudyResult(did, deviceId, type);
					String param = new MyJSONObject(params).toString();
					// No callback is passed here; results come back through mILocalMessage, which
					// was registered in localStartStudy.
					RequestHelper.getInstance().requestLocalData(Constant.DEVICE_IP, param, null);
					count++;
					try {
						sleep(3000);
					} catch (InterruptedException e) {
					}
				}
			};
		}.start();
	}
	
	/**
	 * 学习处理
	 * @param did
	 * @param type 学习类型
	 */
	private void studyData(final String did, final  String deviceId,final int type) {
		Lg.d(TAG, "--------------1-------->");
		// Both flags are reset first, so a finished earlier session does not stop this new one's
		// polling at once.
		isStopStudy = false;
		isStudySuccess = false;
		// Kept so that a timeout can cancel learning with the right type.
		studyType = type;
		if (RequestHelper.getInstance().isLocalConnected()) {
			localStartStudy(did, deviceId, type);
		} else {
			remoteStartStudy(did, deviceId, type);
		}
	}
	/**
	 * Receives the local replies to the polls in localReceiveResult and passes them to the same
	 * result parser as the remote path.
	 */
	private ILocalMessage mILocalMessage = new ILocalMessage() {
		
		@Override
		public void onReceiveMsg(int flag, JSONObject data) {
			onGet_Study_result(data);
		}
	};
	
	/**
	 * 发送红外码
	 * @param did
	 */
	protected void sendIrData(final String did, String ir_data) {
		sendData(did, ir_data, 1);
	}
	
	/**
	 * 发送射频码
	 * @param did
	 */
	protected void sendRFData(final String did, String ir_data) {
		sendData(did, ir_data,2);
	}
	
	private void sendData(final String did, String ir_data,int type) {
		LinkedHashMap<String,Object> params = RequestParamsHelper.transitCode(did, ir_data,type);
		String param = new MyJSONObject(params).toString();
		// The bean carries both the device IP and the server path, so RequestHelper can reach the
		// device either way.
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
				.deviceId(did)
				.ip(Constant.DEVICE_IP)
				.serverIp(Constant.PATH1)
				.build();
		RequestHelper.getInstance()
		.requestData(bean, param, new ResponseCallBack() {

				@Override
				public void onSuccess(int flag, JSONObject jsonObject) {
					// The send time is recorded whether the send succeeds or fails.
					Constant.LAST_SEND_RF_TIME = System.currentTimeMillis();
				}

				@Override
				public void onFailed(Exception e) {
					Constant.LAST_SEND_RF_TIME = System.currentTimeMillis();
				}
		});
	}
	
	/**
	 * 取消学习
	 * @param did
	 * @param deviceId 设备Id
	 * @param type 学习类型
	 */
	private void cancelData(String did, String deviceId,int type) {
		// Set before the cancel request goes out, so polling threads stop even if that request
		// fails.
		isStopStudy = true;
		LinkedHashMap<String,Object> 	params = RequestParamsHelper.cancelIRStudy(did, deviceId, type);
		String param = new MyJSONObject(params).toString();
		DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
				.deviceId(did)
				.ip(Constant.DEVICE_IP)
				.serverIp(Constant.PATH1)
				.build();
		RequestHelper.getInstance().requestData(bean, param, null);
	}
	
	/**
	 * 取消学习
	 * @param did
	 */
	protected void cancelStudy(String did, String deviceId) {
		cancelData(did, deviceId, 1);
	}
	
	/**
	 * 取消学习
	 * @param did
	 */
	protected void cancelRFStudy(String did, String deviceId) {
		cancelData(did, deviceId, 2);
	}

	/**
	 * 学习结果回调
	 * @param json 数据包
	 */
	protected void onGet_Study_result(JSONObject json) {

		// A null reply is ignored. A reply with no wifi_cmd, SubDev or ir_data throws
		// JSONException, which is logged and dropped.
		if (json != null) {
			try {
				int wifi_cmd = json.getInt("wifi_cmd");
				switch (wifi_cmd) {
				// 学习状态
				case 7:
					studyState(json.getInt("Res"));
					break;
				// 获取到数据
				case 6:
					// Both flags are set before STUDY_SUCCESS is posted, so polling stops and a
					// later STUDY_STOP shows no failure toast.
					isStopStudy = true;
					isStudySuccess = true;
					subdev = json.getString("SubDev");
					ir_data = json.getString("ir_data");
					mHandler.sendEmptyMessage(STUDY_SUCCESS);
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 学习状态 */
	private void studyState(int Res) {
		// Res 0: still learning, polling goes on (a late Res 0 does not revive an ended session).
		// Res 1 and 2 end as STUDY_STOP, Res 3 as STUDY_FAILED, and other values are ignored.
		switch (Res) {
		case 0:
			break;
		case 1:
			mHandler.sendEmptyMessage(STUDY_STOP);
			break;
		case 2:
			mHandler.sendEmptyMessage(STUDY_STOP);
			break;
		case 3:
			mHandler.sendEmptyMessage(STUDY_FAILED);
			break;
		default:
			break;
		}
	}


	/***
	 * 删除已学习按键的确认对话框
	 * @param v
	 * @param p
	 * @param l
	 */
	protected void showRemoveKeyDialog(final View v, final int p,final RemoveListener l) {
		// Only the positive button calls back, with the view and position given. The negative
		// button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lngclkpop_tip))
				.setMessage(getString(R.string.del_learned_key))
				.setPositiveButton(getString(R.string.ensure),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						l.sure(v,p);
					}
				})
				.setNegativeButton(getString(R.string.Cancel), null).show();
	}
	protected void showAddKeyDialog(final View v,final AddListener l) {
		// Same confirmation flow as showRemoveKeyDialog, without a position.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.lngclkpop_tip))
				.setMessage(getString(R.string.add_learned_key))
				.setPositiveButton(getString(R.string.ensure),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						l.sure(v);
					}
				})
				.setNegativeButton(getString(R.string.Cancel), null).show();
	}

	/*删除遥控的遥控按钮事件*/
	public interface RemoveListener {
		 public void sure(View v, int p);
	}
	/*添加遥控的遥控按钮事件*/
	public interface AddListener {
		void sure(View v);
	}

	/**
	 * 将字符串转换为Int
	 * @param value 字符串值
	 */
	protected int strToInt(String value) {
		// -1 is returned for text that is not an integer and for null, for example "abc" gives -1
		// and "12" gives 12. A literal "-1" cannot be told apart from a failure.
		int result = -1;
		try {
			result = Integer.valueOf(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
