// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * Every JSON object that arrives on the local connection, on the main thread.
 */
public interface ILocalMessage {
	void onReceiveMsg(int flag, JSONObject data);
}
