// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.smarthome.constant.Constant;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ConfigureListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart config: sends the network name and password to the LAN (port Constant.SMART_CONFIG_PORT)
 * once a second until a device answers with Constant.CONFIG_SUCCESS, then reports that device.
 */
public class ConfigureHelper {
	private static final int RESEND = 1000;
	private static ConfigureHelper mInstance;
	private DatagramSocket mSocket;

	public static synchronized ConfigureHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigureHelper();
		}
		return mInstance;
	}

	public void startConfigure(Context context, String ssid, String pwd, ConfigureListener listener) {
		configure("smartconfig", RequestHelper.lanHost(Constant.MULTICASTHOST), ssid, pwd, listener);
	}

	public synchronized void stopConfigure() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	/** Also the access-point set-up's worker (cmd "apconfig", sent to the gateway). */
	synchronized void configure(final String cmd, final String host, String ssid, String pwd,
			final ConfigureListener listener) {
		stopConfigure();
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("cmd", cmd);
		params.put("ssid", ssid);
		params.put("pwd", pwd);
		final byte[] data = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(RESEND);
		} catch (IOException e) {
			RequestHelper.onMain(() -> listener.onFailed(e));
			return;
		}
		mSocket = socket;
		RequestHelper.DAEMON.newThread(() -> {
			try {
				InetAddress address = InetAddress.getByName(host);
				byte[] buffer = new byte[1024];
				while (true) {
					socket.send(new DatagramPacket(data, data.length, address, Constant.SMART_CONFIG_PORT));
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
						JSONObject answer = new JSONObject(new String(packet.getData(), 0, packet.getLength(),
								StandardCharsets.UTF_8));
						if (cmd.equals(answer.optString("cmd"))
								&& Constant.CONFIG_SUCCESS.equals(answer.optString("ack"))) {
							socket.close();
							final DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
									.deviceId(answer.optString("imei")).key(answer.optString("key"))
									.ip(answer.optString("ip")).build();
							RequestHelper.onMain(() -> listener.onSuccess(bean));
							return;
						}
					} catch (SocketTimeoutException | JSONException e) {
						// no answer yet: send again
					}
				}
			} catch (final IOException e) {
				if (!socket.isClosed()) {
					socket.close();
					RequestHelper.onMain(() -> listener.onFailed(e));
				}
			}
		}).start();
	}
}
