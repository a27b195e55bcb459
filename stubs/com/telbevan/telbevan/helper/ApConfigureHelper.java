// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.io.IOException;

/**
 * Access-point set-up: the phone is on the device's own access point; the home network's name and
 * password go to that access point's gateway address until the device answers with its id and key.
 */
public class ApConfigureHelper {
	private static ApConfigureHelper mInstance;
	private final ConfigureHelper mWorker = new ConfigureHelper();

	public static synchronized ApConfigureHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ApConfigureHelper();
		}
		return mInstance;
	}

	public void startApConfigure(Context context, String ssid, String pwd, final ConfigureListener listener) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
		if (dhcp == null) {
			RequestHelper.onMain(() -> listener.onFailed(new IOException("not on a Wi-Fi network")));
			return;
		}
		mWorker.configure("apconfig", new HttpUtils(context).intToIp(dhcp.gateway), ssid, pwd, listener);
	}

	public void stopApConfigure() {
		mWorker.stopConfigure();
	}
}
