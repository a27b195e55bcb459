/*
 * Plain data holder for one main device, with its sub-devices in dev. Gson fills it through the
 * no-argument constructor, and fields missing from the JSON stay null.
 */
package com.telbevan.smarthome.data_interaction.bean;

import java.util.List;

/**
 * 导入导出时一台主设备（插座、遥控器、空气净化器）的数据，Gson 按字段名映射。
 */
public class MainDataBean {
	private String udid;
	private String name;
	private String key;
	private String ip;
	private String mask;
	private String image;
	private String online;
	/**
	 * Sub-devices of this main device; null when the JSON has no dev entry.
	 */
	private List<SubDataBean> dev;

	public MainDataBean() {
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * ip, mask, image and online have setters only; within this class they are read back only by
	 * toString.
	 */
	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public List<SubDataBean> getDev() {
		return dev;
	}

	public void setDev(List<SubDataBean> dev) {
		this.dev = dev;
	}

	@Override
	public String toString() {
		return "MainDataBean [udid=" + udid + ", name=" + name + ", key=" + key
				+ ", ip=" + ip + ", mask=" + mask + ", image=" + image
				+ ", online=" + online + ", dev=" + dev + "]";
	}
}
