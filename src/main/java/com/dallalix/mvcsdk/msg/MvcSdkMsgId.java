/*
 * Defines the integer IDs for SDK events delivered to the app: OSP overflow, device list,
 * recording calendar and query, live play and stop, PTZ control, playback, talkback, volume, NVR
 * upgrade progress and disconnect. Result events come in pairs where the failure ID is the success
 * ID plus one, such as 20 and 21 or 99 and 100. Every ID is distinct, but they are not listed in
 * numeric order.
 */
package com.dallalix.mvcsdk.msg;

public class MvcSdkMsgId
{
	public static final int MVCSDK_MSG_OSP_OVER_FLOW = 10;  ///<OSP连接满
	public static final int MVCSDK_MSG_GETDVC_SUCC = 20;	///<获取设备列表成功
	public static final int MVCSDK_MSG_GETDVC_FAIL = 21;	///<获取设备列表失败
	public static final int MVCSDK_MSG_GETMONTHCAL_SUCC = 22;	///<获取按时间日志表结果成功
	public static final int MVCSDK_MSG_GETMONTHCAL_FAIL = 23;	///<获取按时间日志表结果失败

	public static final int MVCSDK_MSG_RECQUERY_SUCC = 24;	///<按时间查询表结果成功
	public static final int MVCSDK_MSG_RECQUERY_FAIL = 25;	///<按时间查询表结果失败

	/**
	 * Value 40 sits here among the live-play pairs 30/31 and 50/51, so new IDs must avoid it, and
	 * also 45 and 88, which are placed out of numeric order too.
	 */
	public static final int MVCSDK_MSG_LSPLAYINFO_NTY = 40;
	public static final int MVCSDK_MSG_LSPLAY_SUCC = 30;    ///<直播请求成功
	public static final int MVCSDK_MSG_LSPLAY_FAIL = 31;    ///<直播请求失败
	public static final int MVCSDK_MSG_LSSTOP_SUCC = 50;    ///<停止直播请求成功
	public static final int MVCSDK_MSG_LSSTOP_FAIL = 51;    ///<停止直播请求失败

	public static final int MVCSDK_MSG_PLAYINFO_CLOSE_SOCKET = 45;    ///<播放信息处理，关闭socket

	public static final int MVCSDK_MSG_PTZCTRL_SUCC = 60;    ///<云台控制成功
	public static final int MVCSDK_MSG_PTZCTRL_FAIL = 61;    ///<云台控制失败

	public static final int MVCSDK_MSG_STARTRECPLAY_SUCC = 90;    ///<回放输入成功
	public static final int MVCSDK_MSG_STARTRECPLAY_FAIL = 91;    ///<回放输入失败

	public static final int MVCSDK_MSG_STARTRECSTOP_SUCC = 92;    ///<停止回放输入
	public static final int MVCSDK_MSG_STARTRECSTOP_FAIL = 93;    ///<停止回放输入失败

	public static final int MVCSDK_MSG_RECPLAYER_STATE_CHANGED = 94;	///<回放播放状态改变

	public static final int MVCSDK_MSG_STAUDIOCALL_SUCC = 97;	///<开启语音对讲成功
	public static final int MVCSDK_MSG_STAUDIOCALL_FAIL = 98;	///<开启语音对讲失败

	public static final int MVCSDK_MSG_AUDIOVOLCTRL_SUCC = 99;	///<调整实时音频音量（广播对讲）成功
	public static final int MVCSDK_MSG_AUDIOVOLCTRL_FAIL = 100;   ///<调整实时音频音量（广播对讲）失败

	public static final int MVCSDK_MSG_STOPAUDIOCALL_SUCC = 101;   ///<停止语音对讲成功
	public static final int MVCSDK_MSG_STOPAUDIOCALL_FAIL = 102;   ///<停止语音对讲失败

	public static final int MVCSDK_MSG_UPDATENVR_SUCC = 103;   ///<nvr升级成功
	public static final int MVCSDK_MSG_UPDATENVR_FAIL = 104;   ///<nvr升级失败

	public static final int MVCSDK_MSG_PROGRESSOFUPDATE = 105;   ///<nvr升级进度

	public static final int MVCSDK_MSG_DISCONNECT_NTF = 88;    //<断开连接通知


}
