// A plain stand-in for the push service (com.tencent.android.tpush): no push server is reached.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Registration answers at once, on the main thread, with this install's token.
 */
public class XGPushManager {
	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		// This stub never calls onFail, unlike the push SDK, which reports a failed registration
		// through onFail.
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(XGPushConfig.getToken(context), 0));
	}
}
