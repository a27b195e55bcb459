// A plain stand-in for the location service (com.baidu.location): no location is measured.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() it delivers one location, on the main thread, whose city is the setting
 * baidu.location.city (a Java system property).
 */
public class LocationService {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Runnable mDeliver = () -> {
		BDLocation location = new BDLocation(System.getProperty("baidu.location.city", "北京市"));
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	};

	/**
	 * The context is ignored here, whereas the SDK's service builds its location client from it.
	 */
	public LocationService(Context context) {
	}

	public void registerListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		mHandler.removeCallbacks(mDeliver);
		mHandler.post(mDeliver);
	}

	public void stop() {
		mHandler.removeCallbacks(mDeliver);
	}
}
