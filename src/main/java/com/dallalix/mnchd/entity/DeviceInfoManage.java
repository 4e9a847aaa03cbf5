/*
 * Keeps the list of online devices and passes live view, playback, local recording, audio and
 * talkback requests to the native SDK. For live view, startPlay marks the window as playing in
 * Utils.playState, builds a stream URL from the current server IP and stream port, and calls the
 * SDK. It then starts a NetInfoThread, stored by window id in mNetInfoThreads. stopPlay stops that
 * thread, folds the window's traffic into its total and stops the stream. Playback starts on
 * window 0 and keeps one statistics thread, replacing it on each start. Window ids index shared
 * arrays in Utils, so they must be within those arrays' bounds.
 */
package com.dallalix.mnchd.entity;

import android.content.Context;
import android.util.Log;

import com.dallalix.mnchd.component.NetInfoThread;
import com.dallalix.mnchd.utils.Utils;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkDevNo;
import com.dallalix.mvcsdk.struct.MvcSdkRecMonQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTLsPlay;
import com.dallalix.mvcsdk.struct.MvcSdkTLsStop;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.uniplay.videoengine.GLSurfaceViewRender;

/**
 * 设备信息管理类
 *
 */
public class DeviceInfoManage {
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 在线的设备信息列表
	 */
	public List<DeviceInfo> mDeviceInfoList;

	/**
	 * 获取统计信息的线程组
	 */
	public HashMap<Integer, NetInfoThread> mNetInfoThreads = new HashMap<Integer, NetInfoThread>();

	/**
	 * Statistics thread for playback. startPlayBack and stopPlayBack stop a live one before
	 * dropping it, so at most one is kept here.
	 */
	private NetInfoThread playBackNetInfoThread;

	public DeviceInfoManage(Context context) {
		this.mContext = context;
		mDeviceInfoList = new ArrayList<DeviceInfo>();
	}

	/**
	 * 设置设备在线列表
	 */
	public void addOnLineDevice(DeviceInfo deviceInfo) {
		mDeviceInfoList.add(deviceInfo);
	}

	/**
	 * 获取设备信息列表
	 * 
	 * @return mDeviceInfoList ArrayList<DeviceInfo> 设备信息列表
	 */
	public List<DeviceInfo> getOnLineDeviceInfo() {
		return mDeviceInfoList;
	}

	/**
	 * 开始播放
	 * 
	 * @param deviceId
	 * @param streamId
	 * @param winId
	 * @param surfaceview
	 */
	public void startPlay(int deviceId, int streamId, int winId, GLSurfaceViewRender surfaceview) {
		// Set before the SDK call and reset by stopPlay. A winId outside Utils.playState throws
		// ArrayIndexOutOfBoundsException before anything starts.
		Utils.playState[winId] = 1;
		MvcSdkTLsPlay tPlay = new MvcSdkTLsPlay();
		tPlay.setnMprWinId(winId);
		// Host and port are read from Utils at call time. Device 5, stream 1 puts "puc=5-1" in the
		// query.
		tPlay.setAchMoUrl("http://" + Utils.getCurrentServerIp() + ":"
				+ Utils.getCurrentStreamPort() + "/mvcs/ver=201406&puc=" + deviceId
				+ "-" + streamId + "&mda=3&tsf=2&cac=0&nam=abcde");
		Log.v("vsmc", "WinId=" + tPlay.getnMprWinId() + "-playUrl=" + tPlay.getAchMoUrl());
		MvcSdkNtv.JniCsLsPlay(tPlay, surfaceview);
		NetInfoThread netInfoThread = new NetInfoThread(winId, mContext);
		netInfoThread.setPriority(Thread.MAX_PRIORITY);
		netInfoThread.start();
		// Stored by window id so stopPlay can find this thread and stop it.
		mNetInfoThreads.put(winId, netInfoThread);
		Log.v("vsmc", "start index=" + winId);
	}

	/**
	 * 停止播放
	 * 
	 * @param winId
	 * @return
	 */
	public int stopPlay(int winId) {
		Utils.playState[winId] = 0;
		NetInfoThread netInfoThread = mNetInfoThreads.get(winId);
		if (netInfoThread != null) {
			// Stops the thread but leaves the map entry. The next startPlay for this window
			// overwrites it.
			netInfoThread.onDestory();
		}
		// 停止统计流量数据累加
		Utils.totalPlayDataTraffic[winId] = Utils.totalPlayDataTraffic[winId]
				+ Utils.playDataTraffic[winId];
		// The current count is cleared only after it is added to the total. For example, total
		// 1000 plus current 200 gives total 1200 and current 0.
		Utils.playDataTraffic[winId] = 0;
		Log.v("vsmc", "stop-i=" + winId);
		MvcSdkTLsStop tStop = new MvcSdkTLsStop();
		tStop.setnMsrWinId(winId);
		// Returns the SDK's stop result. The Java-side state above is already reset, whatever that
		// result is.
		return MvcSdkNtv.JniCsLsStop(tStop);
	}

	/**
	 * 当前播放的画面进行本地录像
	 * @param byWin 播放的窗口
	 * @param strPath 录像地址
	 */
	public boolean startLocalRecord(byte byWin,String strPath){
		// Passes the window and path to the SDK and returns its result. Nothing on the Java side
		// records that recording is active.
		return MvcSdkNtv.JniLocalRecordBgn(byWin, strPath, 1);
	}
	/**
	 * 停止当前播放画面进行的本地录像
	 * @param byWin
	 */
	public boolean stopLocalRecord(byte byWin){
		return MvcSdkNtv.JniLocalRecordEnd(byWin);
	}
	
	/**
	 * 开始回放
	 * 
	 * @param deviceId
	 * @param streamId
	 * @param surfaceview
	 */
	public void startPlayBack(int deviceId, int streamId,
			GLSurfaceViewRender surfaceview, MvcSdkTime startTime,
			MvcSdkTime endTime) {
		// The query uses window 0. Device and stream ids are narrowed to short, so values above
		// 32767 wrap.
		MvcSdkRecMonQuery recMonQuery = new MvcSdkRecMonQuery();
		recMonQuery.setM_wWinId((short) 0);
		recMonQuery.setM_wDevId((short) deviceId);
		recMonQuery.setM_wChnId((short) streamId);

		Log.v("vsmc", "playback-windId=" + recMonQuery.getM_wWinId()
				+ "-devId=" + recMonQuery.getM_wDevId() + "-chnId="
				+ recMonQuery.getM_wChnId());
		Log.v("vsmc", "playback-starttime-year=" + startTime.getwYear()
				+ "-month=" + startTime.getByMonth() + "-day="
				+ startTime.getByDay() + "-h=" + startTime.getByHour() + "-m="
				+ startTime.getByMinute() + "-s=" + startTime.getBySecond());
		Log.v("vsmc", "playback-endTime-year=" + endTime.getwYear()
				+ "-month=" + endTime.getByMonth() + "-day="
				+ endTime.getByDay() + "-h=" + endTime.getByHour() + "-m="
				+ endTime.getByMinute() + "-s=" + endTime.getBySecond());
		// Playback is requested before the statistics thread is replaced below.
		MvcSdkNtv.JniCsRecPlay(recMonQuery, startTime, endTime, surfaceview);

		// Only a thread that is still alive is stopped and interrupted. A finished one is simply
		// overwritten.
		if (playBackNetInfoThread != null && playBackNetInfoThread.isAlive()) {
			playBackNetInfoThread.onDestory();
			playBackNetInfoThread.interrupt();
			playBackNetInfoThread = null;
		}
		// Created for window 0, the same window the playback query uses.
		playBackNetInfoThread = new NetInfoThread(0, mContext);
		playBackNetInfoThread.setPriority(Thread.MAX_PRIORITY);
		playBackNetInfoThread.start();
	}

	/**
	 * 停止回放
	 * 
	 * @param winId
	 */
	public void stopPlayBack(int winId) {
		if (playBackNetInfoThread != null && playBackNetInfoThread.isAlive()) {
			playBackNetInfoThread.onDestory();
			playBackNetInfoThread.interrupt();
			playBackNetInfoThread = null;
		}
		// The statistics thread is stopped first. The window id is narrowed to byte for the SDK.
		MvcSdkNtv.JniCsRecStop((byte) winId);

		Log.v("vsmc", "playback_stop-" + winId);
	}

	/**
	 * 暂停|恢复
	 */
	public void playCtrl(int ctrlCommand) {
		// Always targets window 0, the playback window opened by startPlayBack. ctrlCommand is
		// passed through unchanged.
		MvcSdkNtv.JniCsCtrlRecPlayer((byte) 0, ctrlCommand, 0);
	}

	/**
	 * 开始打开声音
	 * 
	 * @param windId
	 */
	public boolean startAudio(int windId) {
		Log.v("vsmc", "startAudio=" + windId);
		// Unlike startPlaybackAudio, this changes no shared state in Utils.
		return MvcSdkNtv.JniCsStartAudio((byte) windId);
	}

	/**
	 * 停止打开声音
	 * 
	 * @param windId
	 */
	public boolean stopAudio(int windId) {
		Log.v("vsmc", "stopAudio=" + windId);
		return MvcSdkNtv.JniCsStopAudio((byte) windId);
	}

	/**
	 * 启动回放音频
	 */
	public boolean startPlaybackAudio() {
		// The flag is set before the SDK call and stays 1 even if the call returns false.
		Utils.volumePlaybackState = 1;
		return MvcSdkNtv.JniCsStartAudio((byte) 0);

	}

	/**
	 * 停止回放音频
	 */
	public boolean stopPlaybackAudio() {
		Utils.volumePlaybackState = 0;
		return MvcSdkNtv.JniCsStopAudio((byte) 0);
	}

	/**
	 * 开启语音呼叫
	 * 
	 * @param windId
	 * @param deviceId
	 * @return
	 */
	public boolean startAudioCall(int windId, int deviceId) {
		MvcSdkDevNo devNo = new MvcSdkDevNo();
		// Both values are narrowed to byte, so a device id above 127 wraps negative: 200 becomes
		// -56.
		devNo.setM_wWinId((byte) windId);
		devNo.setM_byId((byte) deviceId);
		Log.v("vsmc", "startAudioCall-winId=" + windId + "-deviceId="
				+ deviceId);

		return MvcSdkNtv.JniCsStAudioCall(devNo);

	}

	/**
	 * 关闭语音呼叫
	 * 
	 * @param windId
	 * @param deviceId
	 * @return
	 */
	public boolean stopAudioCall(int windId, int deviceId) {

		MvcSdkDevNo devNo = new MvcSdkDevNo();
		devNo.setM_wWinId((byte) windId);
		devNo.setM_byId((byte) deviceId);

		Log.v("vsmc", "stopAudioCall-winId=" + windId + "-deviceId="
				+ deviceId);

		// Builds the same struct as startAudioCall, so both calls should get the same window and
		// device ids.
		return MvcSdkNtv.JniCsStopAudioCall(devNo);
	}

	/**
	 * 打开会话期间句柄采集音频
	 * 
	 * @param windId
	 * @return
	 */
	public boolean openCapureAudio(int windId) {
		Log.v("vsmc", "openCapureAudio=" + windId);
		// Set before the SDK call regardless of its result. closeCapureAudio resets it to 0.
		Utils.talkbackState[windId] = 1;
		return MvcSdkNtv.JniCsOpenCapureAudio((byte) windId);
	}

	/**
	 * 关闭会话期间句柄采集音频
	 * 
	 * @param windId
	 * @return
	 */
	public boolean closeCapureAudio(int windId) {
		Log.v("vsmc", "closeCapureAudio=" + windId);
		Utils.talkbackState[windId] = 0;
		return MvcSdkNtv.JniCsCloseCapureAudio((byte) windId);
	}
}
