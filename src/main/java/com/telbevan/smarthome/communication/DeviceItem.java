/*
 * Holds one device's data as a serializable bean, with a getter and setter per field and several
 * constructors that each fill a different subset of fields. Any field a constructor does not set
 * keeps its Java default: null for strings and the list, 0 for numbers, false for flags. Nothing
 * is validated or derived, so values come out exactly as they went in, and toString joins the
 * fields into one line.
 */
package com.telbevan.smarthome.communication;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DeviceItem implements Serializable{
	/**
	 * Java serialization compares this value when reading a stored or transmitted object. Changing
	 * it makes previously serialized DeviceItem data fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -3454767324060597115L;
	private String name;
	private String code;
	private String ir_data;
	private String on2;
	private String tm;
	private String ver;
	private String pow;
	private String eng;
	private String en;
	private String num;
	private int buttonId;
	private int imageview;
	private int id;

	/**
	 * isOnline and isLocalOnline are independent flags, and setting one never changes the other.
	 */
	private boolean isOnline;
	private long probeTime;
	private String sub_Id;
	private boolean isLocalOnline;
	private String subDev;
	private String subType;
	private String serverIp;
	private String sign;
	private boolean isLearn;
	
	private int index;
	private String key_position;
	
	private boolean isPasswordError;
	
	public boolean isPasswordError() {
		return isPasswordError;
	}
	public void setPasswordError(boolean isPasswordError) {
		this.isPasswordError = isPasswordError;
	}
	public String getKey_position() {
		return key_position;
	}
	public void setKey_position(String key_position) {
		this.key_position = key_position;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * The setter stores the caller's list itself and the getter hands back that same list, so
	 * edits made through either reference show up in this item.
	 */
	private List<Map<String, String>> statelist;
	
	public DeviceItem() {
	
	}
	
	/**
	 * Only serialNumber is set here, and every other field keeps its default.
	 */
	public DeviceItem(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public DeviceItem(String name, int imageview, int id) {
		this.name = name;
		this.imageview = imageview;
		this.id = id;
	}

	/**
	 * Arguments are taken in the order on2, tm, num, en, which differs from the field declaration
	 * order, so callers must follow this signature rather than the field layout.
	 */
	public DeviceItem(String on2, String tm, String num, String en) {
		this.on2 = on2;
		this.tm = tm;
		this.num = num;
		this.en = en;
	}

	/**
	 * Sets only buttonId and ir_data.
	 */
	public DeviceItem(int buttonId, String ir_data) {
		this.buttonId = buttonId;
		this.ir_data = ir_data;
	}

	/**
	 * Sets the same two fields as the two-argument constructor and also sign and name.
	 */
	public DeviceItem(int buttonId, String ir_data, String sign, String name) {
		this.buttonId = buttonId;
		this.ir_data = ir_data;
		this.sign = sign;
    	this.name = name;
	}

	/**
	 * The first argument is the serial number, not the name, even though name is assigned first.
	 */
	public DeviceItem(String serialNumber, String name, String code) {
		this.name = name;
		this.code = code;
		this.serialNumber = serialNumber;
	}

	public List<Map<String, String>> getStatelist() {
		return statelist;
	}

	public void setStatelist(List<Map<String, String>> statelist) {
		this.statelist = statelist;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIr_data() {
		return ir_data;
	}

	public void setIr_data(String ir_data) {
		this.ir_data = ir_data;
	}

	public String getOn2() {
		return on2;
	}

	public void setOn2(String on2) {
		this.on2 = on2;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getPow() {
		return pow;
	}

	public void setPow(String pow) {
		this.pow = pow;
	}

	public String getEng() {
		return eng;
	}

	public void setEng(String eng) {
		this.eng = eng;
	}

	public String getEn() {
		return en;
	}

	public void setEn(String en) {
		this.en = en;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getButtonId() {
		return buttonId;
	}

	public void setButtonId(int buttonId) {
		this.buttonId = buttonId;
	}

	public int getImageview() {
		return imageview;
	}

	public void setImageview(int imageview) {
		this.imageview = imageview;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Despite its parameter name, this writes only isLocalOnline and leaves isOnline untouched.
	 */
	public void setLocalOnline(boolean isOnline) {
		this.isLocalOnline = isOnline;
	}
	
	public boolean getLocalOnline() {
		return isLocalOnline;
	}

	public long getProbeTime() {
		return probeTime;
	}

	public void setProbeTime(long probeTime) {
		this.probeTime = probeTime;
	}

	public String getSub_Id() {
		return sub_Id;
	}

	public void setSub_Id(String sub_Id) {
		this.sub_Id = sub_Id;
	}

	public String getSubDev() {
		return subDev;
	}

	public void setSubDev(String subDev) {
		this.subDev = subDev;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public boolean isLearn() {
		return isLearn;
	}

	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}
	
	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}
	
	@Override
	public String toString() {
		// Includes every field except isPasswordError.
		return "DeviceItem [statelist=" + statelist + ", name=" + name
				+ ", code=" + code + ", serialNumber=" + serialNumber
				+ ", ip=" + ip + ", ir_data=" + ir_data + ", on2=" + on2
				+ ", tm=" + tm + ", ver=" + ver + ", pow=" + pow + ", eng="
				+ eng + ", en=" + en + ", num=" + num + ", buttonId="
				+ buttonId + ", imageview=" + imageview + ", id=" + id
				+ ", isOnline=" + isOnline + ", probeTime=" + probeTime
				+ ", sub_Id=" + sub_Id + ", isLocalOnline=" + isLocalOnline
				+ ", subDev=" + subDev + ", subType=" + subType
				+ ", serverIp=" + serverIp + ", sign=" + sign + ", isLearn="
				+ isLearn + ", index=" + index + ", key_position="
				+ key_position + "]";
	}

	/**
	 * These are ordinary instance fields even though they are declared after the methods, and they
	 * stay null until a constructor or setter fills them.
	 */
	private String ip;
	private String serialNumber;

}
