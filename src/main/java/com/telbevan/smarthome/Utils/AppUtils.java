/*
 * Small helpers: a language check against the stored setting, and the broadcast address of the
 * current Wi-Fi network.
 */
package com.telbevan.smarthome.Utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.telbevan.smarthome.common.SwitchSound;

import java.io.IOException;
import java.net.InetAddress;

public class AppUtils {

	/**
	 * 应用当前的语言是否为中文（默认中文）。
	 */
	public static boolean isZh(Context context) {
		// With nothing stored the default "zh" is returned, so the answer is true until another
		// language is saved.
		return "zh".equals(SwitchSound.getLanguagePrefs(context, "zh"));
	}

	/**
	 * 当前 Wi-Fi 网络的广播地址（ip | ~mask），没有时为 255.255.255.255。
	 */
	public static InetAddress getBroadcastAddress(Context context) throws IOException {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
		// No Wi-Fi manager, no DHCP data, or a zero address all mean there is no Wi-Fi address, so
		// the all-ones broadcast is used.
		if (dhcp == null || dhcp.ipAddress == 0) {
			return InetAddress.getByName("255.255.255.255");
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++) {
			// The lowest byte of the int becomes the first octet.
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		}
		return InetAddress.getByAddress(quads);
	}
}
