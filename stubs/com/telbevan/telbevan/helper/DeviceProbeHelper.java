// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.smarthome.Utils.HttpUtils;
import com.telbevan.smarthome.constant.Constant;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.listener.IProbeCallBack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Until stopProbe(), every 2 s: one probe datagram per device to the LAN (port
 * Constant.DEVICE_PROBE_PORT), the answers gathered for a short while, and the server lookup
 * (app_cmd 101 at Constant.PATH_URL) for the devices whose server is not known yet. Each round is
 * reported through IProbeCallBack on the probe thread.
 */
public class DeviceProbeHelper {
	private static final int ROUND = 2000;
	private static final int GATHER = 500;
	private static DeviceProbeHelper mInstance;
	private DatagramSocket mSocket;

	public static synchronized DeviceProbeHelper getInstance() {
		if (mInstance == null) {
			mInstance = new DeviceProbeHelper();
		}
		return mInstance;
	}

	public synchronized void startProbe(Context context, List<DeviceItemBean> beans, final IProbeCallBack callBack) {
		stopProbe();
		final List<DeviceItemBean> devices = new ArrayList<DeviceItemBean>(beans);
		final DatagramSocket socket;
		try {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
		} catch (IOException e) {
			return;
		}
		mSocket = socket;
		RequestHelper.DAEMON.newThread(() -> probe(socket, devices, callBack)).start();
	}

	public synchronized void stopProbe() {
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}

	private void probe(DatagramSocket socket, List<DeviceItemBean> devices, IProbeCallBack callBack) {
		Map<String, String> servers = new HashMap<String, String>();
		Map<String, Boolean> serverOnline = new HashMap<String, Boolean>();
		try {
			InetAddress host = InetAddress.getByName(RequestHelper.lanHost("255.255.255.255"));
			while (!socket.isClosed()) {
				long start = System.currentTimeMillis();
				for (DeviceItemBean bean : devices) {
					LinkedHashMap<String, Object> probe = new LinkedHashMap<String, Object>();
					probe.put("cmd", "probe");
					probe.put("imei", bean.getDeviceId());
					probe.put("key", bean.getKey());
					byte[] data = new JSONObject(probe).toString().getBytes(StandardCharsets.UTF_8);
					try {
						socket.send(new DatagramPacket(data, data.length, host, Constant.DEVICE_PROBE_PORT));
					} catch (IOException e) {
						// no LAN now: the server lookup still answers
					}
				}
				Map<String, JSONObject> answers = gather(socket, start + GATHER);
				lookup(devices, servers, serverOnline);
				List<DeviceItemBean> report = new ArrayList<DeviceItemBean>();
				for (DeviceItemBean bean : devices) {
					String id = bean.getDeviceId();
					JSONObject answer = answers.get(id);
					boolean lan = answer != null && "0".equals(answer.optString("result"));
					boolean refused = answer != null && !lan;
					boolean online = lan || !refused && Boolean.TRUE.equals(serverOnline.get(id));
					report.add(new DeviceItemBean.DeivceItemBuilder().deviceId(id).key(bean.getKey())
							.ip(lan ? answer.optString("ip") : "").serverIp(servers.get(id)).online(online)
							.deviceStatus(refused ? DeviceStatus.ERROR_PASSWORD
									: online ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE)
							.build());
				}
				if (socket.isClosed()) {
					return;
				}
				callBack.onCallBack(report);
				Thread.sleep(Math.max(0, start + ROUND - System.currentTimeMillis()));
			}
		} catch (IOException | InterruptedException e) {
			// stopped
		}
	}

	/** The probe answers that arrive until the deadline, by device id. */
	private static Map<String, JSONObject> gather(DatagramSocket socket, long deadline) throws IOException {
		Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
		byte[] buffer = new byte[1024];
		long left;
		while ((left = deadline - System.currentTimeMillis()) > 0) {
			socket.setSoTimeout((int) left);
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				JSONObject answer = new JSONObject(new String(packet.getData(), 0, packet.getLength(),
						StandardCharsets.UTF_8));
				if ("probe".equals(answer.optString("cmd"))) {
					answers.put(answer.optString("imei"), answer);
				}
			} catch (SocketTimeoutException e) {
				break;
			} catch (JSONException e) {
				// not a probe answer
			}
		}
		return answers;
	}

	/** Asks the server lookup for the devices with no server yet, and keeps what it answers. */
	private static void lookup(List<DeviceItemBean> devices, Map<String, String> servers,
			Map<String, Boolean> serverOnline) {
		LinkedList<String> ids = new LinkedList<String>();
		for (DeviceItemBean bean : devices) {
			if (!servers.containsKey(bean.getDeviceId())) {
				ids.add(bean.getDeviceId());
			}
		}
		if (ids.isEmpty()) {
			return;
		}
		JSONObject answer = HttpUtils.sendPostMessage(new JSONObject(HttpUtils.getRemoteServerIp(ids)).toString(),
				"utf-8", Constant.PATH_URL);
		JSONArray list = answer == null ? null : answer.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject entry = list.optJSONObject(i);
			if (entry != null && entry.has("server")) {
				servers.put(entry.optString("imei"), entry.optString("server"));
				serverOnline.put(entry.optString("imei"), "1".equals(entry.optString("online")));
			}
		}
	}
}
