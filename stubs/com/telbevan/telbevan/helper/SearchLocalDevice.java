// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.smarthome.constant.Constant;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ISearchCallBack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LAN search: one {"cmd":"search"} datagram to port Constant.DEVICE_PROBE_PORT, then onSuccess
 * once for each device that answers, until stopSearch().
 */
public class SearchLocalDevice {
	public static SearchLocalDevice mInstance = new SearchLocalDevice();
	private DatagramSocket mSocket;

	public synchronized void startSearch(Context context, final ISearchCallBack callBack) {
		stopSearch();
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (IOException e) {
			RequestHelper.onMain(() -> callBack.onFailed(e));
			return;
		}
		mSocket = socket;
		RequestHelper.DAEMON.newThread(() -> search(socket, callBack)).start();
	}

	public synchronized void stopSearch() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	private static void search(DatagramSocket socket, final ISearchCallBack callBack) {
		Set<String> found = new HashSet<String>();
		try {
			byte[] data = "{\"cmd\":\"search\"}".getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(data, data.length,
					InetAddress.getByName(RequestHelper.lanHost("255.255.255.255")), Constant.DEVICE_PROBE_PORT));
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				try {
					JSONObject answer = new JSONObject(new String(packet.getData(), 0, packet.getLength(),
							StandardCharsets.UTF_8));
					String id = answer.optString("imei");
					if ("search".equals(answer.optString("cmd")) && found.add(id)) {
						final DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(id)
								.key(answer.optString("key")).ip(answer.optString("ip")).build();
						RequestHelper.onMain(() -> callBack.onSuccess(bean));
					}
				} catch (JSONException e) {
					// not a search answer
				}
			}
		} catch (final IOException e) {
			if (!socket.isClosed()) {
				socket.close();
				RequestHelper.onMain(() -> callBack.onFailed(e));
			}
		}
	}
}
