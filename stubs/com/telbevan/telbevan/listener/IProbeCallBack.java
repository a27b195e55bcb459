// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.List;

/**
 * One probe round: every probed device with online, ip, serverIp and deviceStatus. Called on the
 * probe thread.
 */
public interface IProbeCallBack {
	void onCallBack(List<DeviceItemBean> list);
}
