// A plain stand-in for the push service (com.tencent.android.tpush): no push server is reached.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
