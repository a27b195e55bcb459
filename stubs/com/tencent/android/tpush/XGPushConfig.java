// A plain stand-in for the push service (com.tencent.android.tpush): no push server is reached.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's push token: a random id made once and kept in the app's preferences.
 */
public class XGPushConfig {
	public static synchronized String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xgpush_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		// The push SDK gets its token from the push service at registration; this stub makes one
		// on the device, even if registerPush was never called.
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
