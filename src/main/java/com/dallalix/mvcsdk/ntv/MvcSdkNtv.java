/*
 * Bridges Java and the native SDK: the static block loads osp, kdmfileinterface and MvcSdkJni in
 * that order, and the native methods cover login, device lists, live view, recording, playback,
 * PTZ, talkback, volume and NVR upgrade. Native code reports events by calling JniCSvcAppCb, which
 * pulls the message through CSetMsg and broadcasts it inside this app's package. A receiver such
 * as MvcSdkMsgRcv then hands it on to a Handler. JniCSetEnv must run before any such callback,
 * since the callback uses the stored context. Depending on the method, calls return either an int
 * or a boolean status.
 */
package com.dallalix.mvcsdk.ntv;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.struct.MvcSdkAudioVolumeCtrl;
import com.dallalix.mvcsdk.struct.MvcSdkDevNo;
import com.dallalix.mvcsdk.struct.MvcSdkRecMonQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTLsPlay;
import com.dallalix.mvcsdk.struct.MvcSdkTLsStop;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTPtzCtrl;
import com.dallalix.mvcsdk.struct.MvcSdkTSvrRsp;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvrDvc;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvt;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import org.uniplay.videoengine.GLSurfaceViewRender;

public class MvcSdkNtv
{
	static final String TAG = "MvcSdkJni";
	/**
	 * Null until JniCSetEnv runs; JniCSvcAppCb dereferences it, so a callback before that throws
	 * NullPointerException.
	 */
	static Context m_scMnCtx;
	/**
	 * Empty until JniCSetEnv sets it to the absolute path of the app's private files directory.
	 */
	static String m_strAppPath = "";

	/**
	 * If any library fails to load, class initialization throws UnsatisfiedLinkError and no method
	 * here can be used.
	 */
	static
	{
		System.loadLibrary("osp");
		System.loadLibrary("kdmfileinterface");

		System.loadLibrary("MvcSdkJni");
	}

	public static void JniCSetEnv(Context scCtx)
	{
		// Kept in a static field for later callbacks, which use it for getPackageName and
		// sendBroadcast.
		m_scMnCtx = scCtx;

		m_strAppPath = scCtx.getApplicationContext().getFilesDir().getAbsolutePath();

	}

	public static String getM_strAppPath()
	{
		return m_strAppPath;
	}

	// 由JNI层回调，把内核消息作为广播发出
	public static void JniCSvcAppCb(String strInfo)
	{
		Log.i(TAG, "***send a broad cast from JNI layer begin***");
		Intent hIntent = MvcSdkMsgItem.getMsgIntentReceiver();
		// setPackage limits delivery to receivers in this app's own package.
		hIntent.setPackage(m_scMnCtx.getPackageName());
		// sendBroadcast returns without waiting for receivers, so the message is handled
		// asynchronously after this method logs its end.
		m_scMnCtx.sendBroadcast(hIntent);
		Log.i(TAG, "***send a broad cast from JNI layer end***");
	}

	//手机和内核交互协议解析
	public native static boolean CSetMsg(int[] dwType, byte[] abyByteArr);


	/**
	 * 设置播放显示区域
	 *
	 * @param  [in]byVideoId:显示id
	 * @param  [in]iDisplayId:显示窗口id
	 * @param  [in]tLsPartRect:显示区域
	 * @param  [in]surfaceView:显示窗口
	 * @param  [in]--:bIsFullScreen:是否全屏
	 * @return      :返回成功调用与否
	 * */

	public native static boolean JniCsSetDisplayRegion(byte byVideoId,int iDisplayId,MvcSdkRect tLsPartRect,GLSurfaceViewRender surfaceView,boolean bIsFullScreen);


	//登录
	public native static int JniCsLogin(MvcSdkTLoginInfo tInfo, Context context);

	//登出,bIsFull区分热启冷启
	public native static int JniCsLogout(String strIp, boolean bIsFull);

	//录像条目数
	public native static int JniCsGetRecItemCount();

	//设备列表总数
	public native static int JniGetNvrDvcTotal();

	public native static int JniGetNvrDvcItem(int nIndex, MvcSdkTdNvt atNvt);

	//二进制转nvt结构体
	public native static int CByteToNvrDvc(byte[] abyByte, int nLength, MvcSdkTdNvrDvc dvc);

	//二进制转MvcSdkTSvrRsp结构体
	public native static int CByteToMvRsp(byte[] abyByte, int nLength, MvcSdkTSvrRsp rsp);

	//二进制转MvcSdkTAppCb结构体
	public native static int CByteToAppCb(byte[] abyByte, int nLength, MvcSdkTAppCb cb);

	//本地录像开始

	public native static boolean JniLocalRecordBgn(byte byVideoId, String strPathName, int iRecordType);

	//本地录像结束

	public native static boolean JniLocalRecordEnd(byte byVideoId);

	//按时间表查询,返回查询成功与否

	public native static boolean JniQueryRecReq(MvcSdkRecMonQuery tQuery, MvcSdkTime tBegin, int iStart, int iCnt);

	//按时间表下载数据

	public native static boolean JniCsGetAllRecInfo(int iStart, int iCnt, int[] alSecond, int[] iStartTime, int[] iEndTime);

	//获取按日历搜索发送请求

	public native static boolean JniCsGetRecMonthCal(MvcSdkRecMonQuery tQuery);

	//查询发送请求

	public native static boolean JniCsQueryRecord(MvcSdkRecQuery tQuery);

	//回放输入操作

	public native static boolean JniCsRecPlay(MvcSdkRecMonQuery tQuery, MvcSdkTime StartTime, MvcSdkTime EndTime, GLSurfaceViewRender surfaceView);

	//停止回放输入

	public native static boolean JniCsRecStop(byte byChn);

	//回放播放控制

	public native static boolean JniCsCtrlRecPlayer(byte byChn, int type, int iValue);

	//获取回放播放状态
	public native static boolean JniCsGetRecPlayerState(byte byChn, MvcSdkRecPlayerState tState);

	//截屏

	public native static boolean JniCsSnapshot(byte byVideoId, String strPathName, int iPicType);

	//实时录像尝试

	public native static boolean JniCsStartRecordFileTest(byte byVideoId, String strPathName);

	//时时码流状态信息

	public native static int JniCGetPlayInfo(byte byVideoId, MvcSdkTPlayInfo tInfo);

	//视频帧数据

	public native static boolean JniCGetVidFrm(byte byVideoId, int[] tSize, byte[] tData);

	//云台控制new way

	public native static int JniCsTransPTZControl(MvcSdkTPtzCtrl tInfo);

	//云台控制keys
	public native static int JniCsPtzCtrl(MvcSdkTPtzCtrl tInfo);

	//云台控制坐标点
	public native static int JniCsTransPTZCtrlPos(MvcSdkTPtzCtrl tInfo);

	//直播

	public native static int JniCsLsPlay(MvcSdkTLsPlay tInfo, GLSurfaceViewRender surfaceView);

	/**
	 * Counterpart of JniCsLsPlay; it takes no surface, only the MvcSdkTLsStop description.
	 */
	public native static int JniCsLsStop(MvcSdkTLsStop tInfo);

	//音频
	//开启语音功能,byDvcChn指nvr中对应的设备通道
	public native static boolean JniCsStartAudio(byte byDvcChn);

	//关闭语音功能,byDvcChn指nvr中对应的设备通道
	public native static boolean JniCsStopAudio(byte byDvcChn);

	//触发语音对讲
	public native static boolean JniCsStAudioCall(MvcSdkDevNo tDevno);

	//停止语音对讲
	public native static boolean JniCsStopAudioCall(MvcSdkDevNo tDevno);

	//本地音频采集
	public native static boolean JniCsOpenCapureAudio(byte byDvcChn);

	/**
	 * As with the other byte channel and video ids here, values above 127 must be passed as
	 * negative bytes, e.g. (byte) 200 is -56.
	 */
	public native static boolean JniCsCloseCapureAudio(byte byDvcChn);

	//调整音量
	public native static boolean JniCsAudioVolCtrl(MvcSdkAudioVolumeCtrl tAudioVol);

	//NVR升级
	public native static boolean JniCsUpdateNvr(String strFilePath);

}
