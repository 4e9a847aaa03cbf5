package com.dallalix.mnchd.utils;

import com.dallalix.mvcsdk.struct.MvcSdkRect;

import org.uniplay.videoengine.GLSurfaceViewRender;

public class PtzController {
	public static void setWinIndex(int index) {
	}

	public static void setStepLength(int step) {
	}

	public static int getStepLength() {
		return 0;
	}

	public static int ptzOperate(int command) {
		return 0;
	}

	public static int ptzOperateCenter(int command, int x, int y, int width, int height) {
		return 0;
	}

	public static boolean setDisplayRegion(byte window, MvcSdkRect rect, GLSurfaceViewRender renderer) {
		return false;
	}
}
