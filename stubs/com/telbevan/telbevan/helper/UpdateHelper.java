// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.text.TextUtils;

import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.smarthome.constant.RequestParamsHelper;
import com.telbevan.telbevan.listener.UpdateVersionListener;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Firmware update of a device through its server: compares the device's version (app_cmd 10) with
 * the newest one the server offers (app_cmd 102), and asks the device to update (app_cmd 24).
 */
public class UpdateHelper {
	public static UpdateHelper mInstance = new UpdateHelper();

	public void updateDeviceVersion(final String url, final String did, final UpdateVersionListener listener) {
		RequestHelper.DAEMON.newThread(() -> {
			LinkedHashMap<String, Object> newest = new LinkedHashMap<String, Object>();
			newest.put("app_cmd", "102");
			newest.put("imei", did);
			final String oldVersion = version(url, RequestParamsHelper.getSoftVersion(did, "00"));
			final String newVersion = oldVersion == null ? null : version(url, newest);
			RequestHelper.onMain(() -> {
				if (newVersion == null) {
					listener.onFailed(new IOException("no version from " + url));
				} else if (newVersion.equals(oldVersion)) {
					listener.onNotRequired();
				} else {
					listener.onNeedUpdate(oldVersion, newVersion);
				}
			});
		}).start();
	}

	/** The "ver" of the answer, or null. */
	private static String version(String url, LinkedHashMap<String, Object> params) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		JSONObject answer = HttpUtils.sendPostMessage(new JSONObject(params).toString(), "utf-8", url);
		return answer == null ? null : answer.optString("ver", null);
	}

	public void sendUpdateCpmmand(String url, String did) {
		RequestHelper.getInstance().requestRemoteData(url,
				new JSONObject(RequestParamsHelper.deviceSoftUpdata(did)).toString(), null);
	}
}
