// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * The device that took the network settings (id, key, ip), on the main thread.
 */
public interface ConfigureListener {
	void onSuccess(DeviceItemBean bean);

	void onFailed(Exception e);
}
