package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent push service client, which can't be had here: registration only logs.
 */
public class XGPushManager {
	public static void registerPush(Context context) {
		Log.i("XGPushManager", "registerPush " + context.getPackageName());
	}
}
