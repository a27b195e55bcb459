// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

/**
 * The firmware check, on the main thread.
 */
public interface UpdateVersionListener {
	void onNotRequired();

	void onNeedUpdate(String oldVersion, String newVersion);

	void onFailed(Exception e);
}
