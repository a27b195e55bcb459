/*
 * Counts down to an end time on the wall clock. Each tick works out the remaining seconds from
 * System.currentTimeMillis, so a late tick never adds error to the value shown, and then posts the
 * next tick one second later on this view's handler. The chain stops when the time runs out, when
 * setEndTime is called again, or when the view is detached.
 */
package com.telbevan.smarthome.device_socket;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telbevan.haidian_ismart.R;
import com.telbevan.smarthome.Utils.ToastUtils;

/**
 * 延时倒计时显示：每秒刷新一次剩余时间（时:分:秒），结束时间为 0 时不显示。
 * 剩余 5 分钟时提醒一次（将要打开或关闭，由 setSwitch 决定），到时回调 timeEnd。
 */
public class CustomDigitalClock extends TextView {
	/**
	 * Given in seconds, to match what getDistanceTime returns.
	 */
	private static final long FIVE_MINUTES = 5 * 60;

	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private long endTime;
	private boolean isOn;
	private boolean isFiveMinutesTold;
	private ClockListener mClockListener;
	private final Handler mHandler = new Handler();

	private final Runnable mTicker = new Runnable() {
		@Override
		public void run() {
			onTick();
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param endTime 结束时刻（System.currentTimeMillis() 的毫秒数），0 表示清除倒计时
	 */
	public void setEndTime(long endTime) {
		this.endTime = endTime;
		// 只有剩余时间多于 5 分钟时，才需要再提醒
		isFiveMinutesTold = getDistanceTime() <= FIVE_MINUTES;
		// Dropping any pending tick before starting again keeps exactly one tick chain running.
		mHandler.removeCallbacks(mTicker);
		if (endTime > 0) {
			onTick();
		} else {
			setText("");
		}
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * @return 剩余秒数，没有倒计时时为 0
	 */
	public long getDistanceTime() {
		if (endTime <= 0) {
			return 0;
		}
		// Rounds up to whole seconds. For example, 1500 ms left gives (1500+999)/1000 = 2 and 1 ms
		// gives 1. A time 2000 ms in the past gives -1001/1000 = -1, which the next line turns
		// into 0.
		long distance = (endTime - System.currentTimeMillis() + 999) / 1000;
		return distance > 0 ? distance : 0;
	}

	/**
	 * @param on 倒计时结束时插座是打开（true）还是关闭（false）
	 */
	public void setSwitch(boolean on) {
		isOn = on;
	}

	public void setClockListener(ClockListener listener) {
		mClockListener = listener;
	}

	private void onTick() {
		long distance = getDistanceTime();
		// At zero no next tick is posted and endTime is cleared, so timeEnd fires once for each
		// countdown.
		if (distance <= 0) {
			endTime = 0;
			setText("");
			if (mClockListener != null) {
				mClockListener.timeEnd();
			}
			return;
		}
		// For example, 3725 s shows as 01:02:05. The hours field is not capped.
		setText(String.format("%02d:%02d:%02d", distance / 3600, distance / 60 % 60, distance % 60));
		// For example, an end time 10 minutes away leaves the flag false, so the toast and
		// remainFiveMinutes fire on the first tick at 300 s or less.
		if (distance <= FIVE_MINUTES && !isFiveMinutesTold) {
			isFiveMinutesTold = true;
			ToastUtils.showToastLongOnce(getContext().getApplicationContext(),
					isOn ? R.string.remind_openAfter5min : R.string.remind_closeAfter5min);
			if (mClockListener != null) {
				mClockListener.remainFiveMinutes();
			}
		}
		mHandler.postDelayed(mTicker, 1000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mTicker);
	}
}
