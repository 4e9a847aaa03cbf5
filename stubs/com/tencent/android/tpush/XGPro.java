package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent push service's alarm switch: keeps the switch in SharedPreferences so
 * the app's alarm button shows its state across starts.
 */
public class XGPro {
	private static final String PREFS = "xgpro";

	public static boolean isEnableXGPro(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enable", false);
	}

	public static void enableXGPro(Context context, boolean enable) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enable", enable).commit();
	}
}
