/*
 * Holds one sub-device record as plain mutable fields with a no-argument constructor and setters,
 * so a field-name JSON mapper can fill it. The setters store the given lists by reference and the
 * getters return those same references, so a caller that edits a list it got from a getter is
 * editing the bean's own data.
 */
package com.telbevan.smarthome.data_interaction.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 主设备下的一个子设备（子遥控器、从机），带自定义键、更多键和已学习的红外码，Gson 按字段名映射。
 */
public class SubDataBean {
	private String devId;
	private String name;
	private String index;
	private String subDevType;
	/**
	 * image and version have setters but no getters, and toString leaves both out.
	 */
	private String image;
	private String version;
	private List<CustomBean> custom;
	private List<String> more;
	/**
	 * Each learned code is one LinkedHashMap, so its keys come back in the order they were put in.
	 */
	private List<LinkedHashMap<String, String>> ircodes;

	public SubDataBean() {
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSubDevType() {
		return subDevType;
	}

	public void setSubDevType(String subDevType) {
		this.subDevType = subDevType;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<CustomBean> getCustom() {
		return custom;
	}

	public void setCustom(List<CustomBean> custom) {
		this.custom = custom;
	}

	public List<String> getMore() {
		return more;
	}

	public void setMore(List<String> more) {
		this.more = more;
	}

	public List<LinkedHashMap<String, String>> getIrcodes() {
		return ircodes;
	}

	public void setIrcodes(List<LinkedHashMap<String, String>> ircodes) {
		this.ircodes = ircodes;
	}

	@Override
	public String toString() {
		// Prints every field except image and version; the lists print through their own toString.
		return "SubDataBean [devId=" + devId + ", name=" + name + ", index="
				+ index + ", subDevType=" + subDevType + ", custom=" + custom
				+ ", more=" + more + ", ircodes=" + ircodes + "]";
	}
}
