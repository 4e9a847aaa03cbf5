/*
 * Process-wide static state shared between screens, plus small helpers. Each per-window array has
 * 16 slots indexed by window UI index, so an index above 15 throws. Playback-selection fields are
 * written by one screen and read by another, and they hold whatever was set last. The helpers
 * check storage and WiFi, format dates and numbers, convert dp, decode bytes, throttle clicks and
 * map SDK message ids to names.
 */
package com.dallalix.mnchd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.dallalix.mnchd.entity.DeviceInfo;
import com.dallalix.mvcsdk.msg.MvcSdkMsgId;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局状态与工具方法
 */
public class Utils {
	private static Context mContext;
	private static int mScreenWidth;
	private static int mScreenHeight;

	/** 每个窗口的播放状态: 0 空闲, 1 开始播放, 2 播放中, 4/6/7 播放失败 */
	public static int[] playState = new int[16];
	/**
	 * Indexed the same way as playState; a window's slot is read with that window's UI index.
	 */
	public static int[] volumeState = new int[16];
	public static int[] talkbackState = new int[16];
	public static int[] localRecordState = new int[16];
	public static int[] streamWidth = new int[16];
	public static int[] streamHeight = new int[16];
	public static long[] playDataTraffic = new long[16];
	public static long[] totalPlayDataTraffic = new long[16];

	public static int playbackState = 0;
	public static int volumePlaybackState = 0;
	public static int localPlayBackRecordState = 0;
	public static boolean isNowPlaying = false;
	public static boolean enlargementEnable = false;
	public static boolean isLeftMoveOneDay = false;
	public static boolean isRightMoveOneDay = false;
	/** 窗口宽高比 */
	public static float windowAspectRatio = 16f / 9f;

	private static int nowSelectChannel = 0;
	private static boolean ptzEnable = false;
	private static DeviceInfo playBackSelectDevice;
	private static int playBackSelectYear;
	private static int playBackSelectMonth;
	private static int playBackSelectDay;
	private static int playBackSelectHour;
	private static int playBackSelectMin;
	private static int playBackSelectSec;
	/**
	 * −1 means no device has been selected yet.
	 */
	private static int deviceManageSelectIndex = -1;
	private static boolean reconnectSuccess = false;
	/**
	 * Stays empty until a server address is set.
	 */
	private static String currentServerIp = "";
	private static int currentStreamPort = 0;
	private static long lastClickTime = 0;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		mScreenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		mScreenHeight = screenHeight;
	}

	/**
	 * SD卡路径, 未挂载时返回""
	 */
	public static String getSDCardPath() {
		// When storage is not mounted the result is "", so a path built as "" +
		// Constant.NEW_NVR_PATH becomes just "/NVR".
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is covered by the
		// null check; any connected type other than WiFi also gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int getNowSelectChannel() {
		return nowSelectChannel;
	}

	public static void setNowSelectChannel(int channel) {
		nowSelectChannel = channel;
	}

	public static boolean isPtzEnable() {
		return ptzEnable;
	}

	public static void setPtzEnable(boolean enable) {
		ptzEnable = enable;
	}

	public static DeviceInfo getPlayBackSelectDevice() {
		return playBackSelectDevice;
	}

	public static void setPlayBackSelectDevice(DeviceInfo device) {
		playBackSelectDevice = device;
	}

	public static int getPlayBackSelectYear() {
		return playBackSelectYear;
	}

	public static void setPlayBackSelectYear(int year) {
		playBackSelectYear = year;
	}

	public static int getPlayBackSelectMonth() {
		return playBackSelectMonth;
	}

	public static void setPlayBackSelectMonth(int month) {
		playBackSelectMonth = month;
	}

	public static int getPlayBackSelectDay() {
		return playBackSelectDay;
	}

	public static void setPlayBackSelectDay(int day) {
		playBackSelectDay = day;
	}

	public static int getPlayBackSelectHour() {
		return playBackSelectHour;
	}

	public static void setPlayBackSelectHour(int hour) {
		playBackSelectHour = hour;
	}

	public static int getPlayBackSelectMin() {
		return playBackSelectMin;
	}

	public static void setPlayBackSelectMin(int min) {
		playBackSelectMin = min;
	}

	public static int getPlayBackSelectSec() {
		return playBackSelectSec;
	}

	public static void setPlayBackSelectSec(int sec) {
		playBackSelectSec = sec;
	}

	public static int getDeviceManageSelectIndex() {
		return deviceManageSelectIndex;
	}

	public static void setDeviceManageSelectIndex(int index) {
		deviceManageSelectIndex = index;
	}

	public static boolean isReconnectSuccess() {
		return reconnectSuccess;
	}

	public static void setReconnectSuccess(boolean success) {
		reconnectSuccess = success;
	}

	public static String getCurrentServerIp() {
		return currentServerIp;
	}

	public static void setCurrentServerIp(String ip) {
		currentServerIp = ip;
	}

	public static int getCurrentStreamPort() {
		return currentStreamPort;
	}

	public static void setCurrentStreamPort(int port) {
		currentStreamPort = port;
	}

	/**
	 * 中文环境: 重连提示用数字
	 */
	public static boolean isLunarSetting() {
		// Compares only the language code, so every locale whose language is Chinese ("zh"),
		// whatever its country, returns true.
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}

	/**
	 * SDK消息号对应的名字, 用于日志
	 */
	public static String getMsgStr(int msgId) {
		// Scans the public fields of MvcSdkMsgId by reflection and returns the name of the first
		// one whose int value equals msgId; an unmatched id falls back to its decimal string.
		for (Field field : MvcSdkMsgId.class.getFields()) {
			try {
				if (field.getInt(null) == msgId) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return "" + msgId;
	}

	/**
	 * 四字节小端转int
	 */
	public static int bytes2int(byte[] b) {
		// Needs at least 4 bytes. Masking with 0xff stops a negative byte from filling the high
		// bits; {0x10, 0x27, 0, 0} gives 0x2710 = 10000.
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: density 3 and
		// 10.2 dp give 30.6 + 0.5 → 31.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 防止按钮连击: 500ms内的第二次点击返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A rejected click does not update lastClickTime, so the window is measured from the last
		// accepted click: clicks at 0, 300 and 600 ms give false, true, false. A difference of 0,
		// or a negative one after the clock moves back, counts as a normal click. One timestamp is
		// shared by every caller.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 以设备名和当前时间命名文件
	 */
	public static String getFileNameByDate(String name) {
		// Appends "_" and a 14-digit year-to-second stamp; Locale.US keeps the digits ASCII on any
		// device locale.
		return name + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * 按日期分的子目录
	 */
	public static String getFileChildPath() {
		// A single "/yyyy-MM-dd" folder level, meant to be appended to a base directory.
		return "/" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	public static String formatNumber(int number) {
		// Pads to at least two digits: 5 → "05", 123 → "123".
		return String.format(Locale.US, "%02d", number);
	}

	/**
	 * 今天的日期, 如20141015
	 */
	public static String getCalendar() {
		// An eight-digit yyyyMMdd string with ASCII digits on any locale.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
}
