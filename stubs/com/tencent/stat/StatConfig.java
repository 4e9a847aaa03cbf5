package com.tencent.stat;

/**
 * Stand-in for the Tencent statistics service, which can't be had here: it keeps the debug flag
 * and sends nothing.
 */
public class StatConfig {
	private static boolean debugEnable;

	public static void setDebugEnable(boolean enable) {
		debugEnable = enable;
	}
}
