// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * One onSuccess for each device that answers the LAN search (id, key, ip), on the main thread.
 */
public interface ISearchCallBack {
	void onSuccess(DeviceItemBean bean);

	void onFailed(Exception e);
}
