/*
 * Wraps JSONObject's map constructor so a command object can be built from an ordered map.
 */
package com.telbevan.smarthome.Utils;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 按参数放入的顺序（app_cmd 在前）生成紧凑的 JSON 命令字符串。
 */
public class MyJSONObject extends JSONObject {

	public MyJSONObject(LinkedHashMap<String, Object> params) {
		super(params);
	}
}
