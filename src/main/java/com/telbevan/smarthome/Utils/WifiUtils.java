/*
 * Wraps WifiManager calls, and each getter refreshes one cached value. getConnectedInfo sets the
 * static WifiInfo, getDhcpInfo sets the static DhcpInfo, and getConfiguration sets the instance
 * list that getConfiguredNetworkId searches. Because the info fields are static, a refresh by any
 * instance is seen by the static readers, which return null until some instance has refreshed.
 * AddWifiConfig refreshes the saved list itself before looking up a name.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: the network it is on, its DHCP answer, the saved and the scanned networks,
 * and joining a network by name and password. The last connection info and DHCP info read are
 * kept statically for getWifiInfo() and getConnectedGateWay().
 */
public class WifiUtils {
	private static WifiInfo mWifiInfo;
	private static DhcpInfo mDhcpInfo;
	private WifiManager mWifiManager;
	private List<WifiConfiguration> mWifiConfiguration;

	public WifiUtils(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiInfo getConnectedInfo() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo;
	}

	/**
	 * The name of the network of the last getConnectedInfo() as WifiInfo gives it: quoted, or
	 * WifiManager.UNKNOWN_SSID when the phone is on no network; null before any connection info.
	 */
	public String getConnectedSSID() {
		return mWifiInfo == null ? null : mWifiInfo.getSSID();
	}

	public DhcpInfo getDhcpInfo() {
		mDhcpInfo = mWifiManager.getDhcpInfo();
		return mDhcpInfo;
	}

	public static WifiInfo getWifiInfo() {
		return mWifiInfo;
	}

	/** The gateway of the last getDhcpInfo() as a dotted address, null before any. */
	public static String getConnectedGateWay() {
		if (mDhcpInfo == null) {
			return null;
		}
		// HttpUtils is constructed only to reach its intToIp conversion.
		return new HttpUtils(null).intToIp(mDhcpInfo.gateway);
	}

	public List<WifiConfiguration> getConfiguration() {
		// A null list is treated by getConfiguredNetworkId as nothing saved.
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		return mWifiConfiguration;
	}

	/** The network id of the saved network named ssid (from getConfiguration()), else -1. */
	public int getConfiguredNetworkId(String ssid) {
		if (mWifiConfiguration == null || ssid == null) {
			return -1;
		}
		for (WifiConfiguration config : mWifiConfiguration) {
			// Saved configurations keep the name in double quotes, so Home is compared as "Home";
			// the first match wins.
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config.networkId;
			}
		}
		return -1;
	}

	public List<ScanResult> getScanResults() {
		return mWifiManager.getScanResults();
	}

	/**
	 * Joins the network named ssid when the scan found it: its saved configuration when there is
	 * one, else a new one with the password pwd (WPA, or open when pwd is empty). Returns the
	 * network id, -1 when the network is not in range or can't be added.
	 */
	public int AddWifiConfig(List<ScanResult> wifiList, String ssid, String pwd) {
		if (wifiList == null || ssid == null) {
			return -1;
		}
		for (ScanResult wifi : wifiList) {
			// Scan results carry the bare name, so the comparison is exact and case-sensitive.
			if (!ssid.equals(wifi.SSID)) {
				continue;
			}
			getConfiguration();
			int wifiId = getConfiguredNetworkId(ssid);
			if (wifiId == -1) {
				WifiConfiguration config = new WifiConfiguration();
				// Quoted the same way as the lookup, so a later call finds this configuration.
				config.SSID = "\"" + ssid + "\"";
				if (pwd == null || pwd.length() == 0) {
					// A null or empty password makes an open network with no key management.
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				} else {
					// A quoted value marks the key as a text passphrase.
					config.preSharedKey = "\"" + pwd + "\"";
				}
				// addNetwork returns -1 on failure, which then skips enabling.
				wifiId = mWifiManager.addNetwork(config);
			}
			if (wifiId != -1) {
				// true also disables the other saved networks, so the phone tries this one.
				mWifiManager.enableNetwork(wifiId, true);
			}
			// Returns on the first matching scan result; later results with the same name are not
			// looked at.
			return wifiId;
		}
		return -1;
	}
}
