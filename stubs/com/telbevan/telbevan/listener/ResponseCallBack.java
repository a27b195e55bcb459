// A small working replacement for the maker's SDK (com.telbevan.telbevan), written from its callers.
package com.telbevan.telbevan.listener;

import org.json.JSONObject;

/**
 * The answer to one request, on the main thread. No answer, an error or a missing url gives
 * onFailed, never onSuccess with null.
 */
public interface ResponseCallBack {
	void onSuccess(int flag, JSONObject data);

	void onFailed(Exception e);
}
