// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.bean;

import java.io.Serializable;

/**
 * A device as the SDK sees it: id, 6-character key, LAN address ("" when it is not on the LAN),
 * the URL of its server, and what the last probe found.
 */
public class DeviceItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String key;
	private String ip;
	private String serverIp;
	private boolean online;
	private DeviceStatus deviceStatus;

	public String getDeviceId() {
		return deviceId;
	}

	public String getKey() {
		return key;
	}

	public String getIp() {
		return ip;
	}

	public String getServerIp() {
		return serverIp;
	}

	public boolean isOnline() {
		return online;
	}

	public DeviceStatus getDeviceStatus() {
		return deviceStatus;
	}

	/**
	 * online and deviceStatus are set only by the probe.
	 */
	public static class DeivceItemBuilder {
		private final DeviceItemBean bean = new DeviceItemBean();

		public DeivceItemBuilder deviceId(String deviceId) {
			bean.deviceId = deviceId;
			return this;
		}

		public DeivceItemBuilder key(String key) {
			bean.key = key;
			return this;
		}

		public DeivceItemBuilder ip(String ip) {
			bean.ip = ip;
			return this;
		}

		public DeivceItemBuilder serverIp(String serverIp) {
			bean.serverIp = serverIp;
			return this;
		}

		public DeivceItemBuilder online(boolean online) {
			bean.online = online;
			return this;
		}

		public DeivceItemBuilder deviceStatus(DeviceStatus deviceStatus) {
			bean.deviceStatus = deviceStatus;
			return this;
		}

		public DeviceItemBean build() {
			return bean;
		}
	}
}
