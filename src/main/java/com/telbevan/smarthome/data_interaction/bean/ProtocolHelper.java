/*
 * Builds and reads the text frames for a device, and converts MainDataBean to and from JSON with
 * Gson. A frame holds a device string, an event number and the bean's JSON, joined by "&-&" and
 * closed by "end". parseProtocol and getDeviceType split a frame back into those parts.
 */
package com.telbevan.smarthome.data_interaction.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telbevan.smarthome.Utils.Lg;

import java.util.Map;

public class ProtocolHelper {
	private static final String TAG = ProtocolHelper.class.getSimpleName();
	public static String toJson(MainDataBean mMainDataBean) {
		Gson gson = new GsonBuilder().create();
		Lg.v(TAG, mMainDataBean.toString());
		Lg.v(TAG, gson.toJson(mMainDataBean));
		return gson.toJson(mMainDataBean);
	}

	public static MainDataBean toMainDataBean(String jsonStr) {
		Gson gson = new Gson();
		return gson.fromJson(jsonStr, MainDataBean.class);
	}

	public static <T> String mapToJson(Map<String, T> map) {
		Gson gson = new Gson();
		return gson.toJson(map);
	}

	/**
	 * Example: device "tv", event 3 gives "tv&-&3&-&{...}&-&end", so the JSON is always the third
	 * segment, where parseProtocol looks for it.
	 */
	public static String toProtocol(String device, int event,
			MainDataBean mMainDataBean) {
		StringBuilder builder = new StringBuilder();
		builder.append(device).append("&-&")
				.append(String.valueOf(event)).append("&-&")
				.append(ProtocolHelper.toJson(mMainDataBean))
				.append("&-&")
				.append("end");
		return builder.toString();
	}

	public static MainDataBean parseProtocol(String protocol) {
		if (TextUtils.isEmpty(protocol)) {
			return null;
		}
		String[] parts = protocol.split("&-&");
		// Index 2 is the JSON segment. A frame with fewer than three segments yields null, as does
		// an empty or null frame.
		return parts.length > 2 ? toMainDataBean(parts[2]) : null;
	}

	public static String getDeviceType(String protocol) {
		// With no separator in the text, the whole string comes back as the device type.
		return TextUtils.isEmpty(protocol) ? null : protocol
				.split("&-&")[0];
	}

}
