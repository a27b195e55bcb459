/*
 * Serializable holder for one custom key: drawable ids for its learned and unlearned look, a
 * learned flag, an id, its ir_data string, a name and an isRF flag. It has only plain getters and
 * setters, and toString lists every field.
 */
package com.telbevan.smarthome.device_remote;

import java.io.Serializable;

public class CustomKeyBean implements Serializable{
	/**序列化*/
	private static final long serialVersionUID = 2180279741749720120L;
	private int img_learn;
	private int img_nolearn;
	private boolean isLearn;
	private int id;
	private String ir_data;
	private String name;
	private boolean isRF;
	

	public boolean isRF() {
		return isRF;
	}
	public void setRF(boolean isRF) {
		this.isRF = isRF;
	}
	public int getImg_learn() {
		return img_learn;
	}
	public void setImg_learn(int img_learn) {
		this.img_learn = img_learn;
	}
	public int getImg_nolearn() {
		return img_nolearn;
	}
	public void setImg_nolearn(int img_nolearn) {
		this.img_nolearn = img_nolearn;
	}
	public boolean isLearn() {
		return isLearn;
	}
	public void setLearn(boolean isLearn) {
		this.isLearn = isLearn;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIr_data() {
		return ir_data;
	}
	public void setIr_data(String ir_data) {
		this.ir_data = ir_data;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "CustomKeyBean [img_learn=" + img_learn + ", img_nolearn="
				+ img_nolearn + ", isLearn=" + isLearn + ", id=" + id
				+ ", ir_data=" + ir_data + ", name=" + name + ", isRF=" + isRF
				+ "]";
	}
}
