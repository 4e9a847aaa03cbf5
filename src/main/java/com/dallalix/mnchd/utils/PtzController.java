/*
 * Static helpers that fill an MvcSdkTPtzCtrl with the window from setWinIndex and a command code,
 * then hand it to the native SDK. ptzOperate sends the step length as a one-byte payload, and
 * ptzOperateCenter sends a 16-byte position payload. Window and step are static and shared by all
 * callers, so setWinIndex must be called before commands meant for another window.
 */
package com.dallalix.mnchd.utils;

import android.util.Log;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTPtzCtrl;

import org.uniplay.videoengine.GLSurfaceViewRender;

/**
 * 云台控制: 对当前窗口(setWinIndex)播放的设备发送云台命令, 以及设置电子放大的显示区域
 * 命令: 1 下, 2 上, 3 右, 4 左, 7/8 变倍, 45 以按下的点为中心
 */
public class PtzController {
	private static final String TAG = "PtzController";
	/** 云台命令作用的窗口 */
	private static int mWinIndex = 0;
	/** 云台转动的步长 */
	private static int mStepLength = 5;

	public static void setWinIndex(int index) {
		mWinIndex = index;
	}

	public static void setStepLength(int step) {
		mStepLength = step;
	}

	public static int getStepLength() {
		return mStepLength;
	}

	/**
	 * 发送云台命令, 命令内容为步长; SDK 按窗口找到正在播放的设备
	 * @return SDK 的返回值, -2 表示设备不支持云台
	 */
	public static int ptzOperate(int command) {
		MvcSdkTPtzCtrl tPtzCtrl = new MvcSdkTPtzCtrl();
		tPtzCtrl.setnPrWin(mWinIndex);
		tPtzCtrl.setnPrCmd(command);
		// The cast keeps the low 8 bits, so a step of 300 is sent as 44.
		tPtzCtrl.getAbyPrBuf()[0] = (byte) mStepLength;
		tPtzCtrl.setnPrLen(1);
		int ret = MvcSdkNtv.JniCsPtzCtrl(tPtzCtrl);
		Log.v(TAG, "ptzOperate-win=" + mWinIndex + "-cmd=" + command + "-step=" + mStepLength + "-ret=" + ret);
		return ret;
	}

	/**
	 * 以按下的点为中心转动云台; 命令内容为 x, y, 宽, 高, 各4字节小端
	 * @return SDK 的返回值, -2 表示设备不支持云台
	 */
	public static int ptzOperateCenter(int command, int x, int y, int width, int height) {
		MvcSdkTPtzCtrl tPtzCtrl = new MvcSdkTPtzCtrl();
		tPtzCtrl.setnPrWin(mWinIndex);
		tPtzCtrl.setnPrCmd(command);
		byte[] buf = tPtzCtrl.getAbyPrBuf();
		int[] values = { x, y, width, height };
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < 4; j++) {
				// Each int is written little-endian at offset i×4 (x at 0–3, y at 4–7, width at
				// 8–11, height at 12–15); x = 0x01020304 becomes the bytes 04 03 02 01.
				buf[i * 4 + j] = (byte) (values[i] >> (8 * j));
			}
		}
		tPtzCtrl.setnPrLen(16);
		int ret = MvcSdkNtv.JniCsTransPTZCtrlPos(tPtzCtrl);
		Log.v(TAG, "ptzOperateCenter-win=" + mWinIndex + "-cmd=" + command + "-x=" + x + "-y=" + y
			+ "-w=" + width + "-h=" + height + "-ret=" + ret);
		return ret;
	}

	/**
	 * 设置窗口显示的码流区域(电子放大); 电子放大只在单画面下进行, 故按全屏显示
	 */
	public static boolean setDisplayRegion(byte window, MvcSdkRect rect, GLSurfaceViewRender renderer) {
		return MvcSdkNtv.JniCsSetDisplayRegion(window, window, rect, renderer, true);
	}
}
