/*
 * Plain data holder for one custom key; the no-argument constructor and setters let Gson fill it,
 * and index stays a string as received.
 */
package com.telbevan.smarthome.data_interaction.bean;

/**
 * 一个自定义键：名称和图标序号，Gson 按字段名映射。
 */
public class CustomBean {
	private String name;
	private String index;

	public CustomBean() {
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

	@Override
	public String toString() {
		return "CustomBean [name=" + name + ", index=" + index + "]";
	}
}
