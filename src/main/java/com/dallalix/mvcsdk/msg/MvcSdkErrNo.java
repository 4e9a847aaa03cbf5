/*
 * Holds integer error codes from the SDK and its native side as public constants, grouped by area:
 * audio call and talkback, login and NVR limits, library-level failures, and SDK module ranges.
 * Each module range starts from a base constant and adds an offset, so a module's codes shift
 * together if its base changes. Every value here is distinct, and only the audio-call
 * post-to-server code is negative.
 */
package com.dallalix.mvcsdk.msg;

public class MvcSdkErrNo
{
	public static final int CSERR_OVERFLOW_MAXCLTS = 1108;
	public static final int CSERR_PLAY_INDEX_TOO_BIG = 10316;

	//语音呼叫
	public static final int CSERR_AUDIOCALLREQ_POST_TO_SVR = (-1);

	//语音对讲通知
	public static final int CSERR_AUDIO_BROADCAST_ERR = 10600;   //广播呼叫
	public static final int CSERR_AUDIO_ORECALOPT_ERR = 10601;   //一对一录音录像类型选择错误
	public static final int CSERR_AUDIO_DVSID_ERR = 10602;   //请求的对象不存在
	public static final int CSERR_AUDIO_DVS_DISCONNECT_ERR = 10603;   //请求的被叫对象不在线
	public static final int CSERR_AUDIO_DVS_NOAUDDECCHN_ERR = 10604;   //该设备没有音频链接通道可供使用
	public static final int CSERR_AUDIO_USER_PRI_NO_PRIORITY_ERR = 10605;   //该用户无权限请求语音对讲
	public static final int CSERR_AUDIO_NCUNEXIST_ERR = 10606; //< 本域NC不存在

	public static final int CSERR_AUDIO_DVS_INUSEBYOTHER_ERR = 10607; //< 设备已被他人占用
	public static final int CSERR_AUDIO_SET_VOLUME_ERR = 10608;   //SDK设置本地播放音量失败
	//other
	public static final int CSERR_LOGIN_DISABLE = 10131;
	public static final int CSERR_NVR_TABLE_INADEQUATE = 10392;//nvr表不足

	//CPI库相关
	public static final int CSERR_GETDVCREQ_SVR_NACK = 48006;
	public static final int CSERR_USER_ISNOT_EXISTED         =	48015;			   //用户不存在


	public static final int MVCSDK_ERRNO_BGN = 18000;
	public static final int MVCSDK_ERRNO_GETDVC_BGN = 18100;
	/**
	 * Base 18100 plus these offsets gives 18170, 18171 and 18172 for connect, NACK and timeout.
	 */
	public static final int MVCSDK_ERRNO_GETDVC_CONNECT_SVR = MVCSDK_ERRNO_GETDVC_BGN + 70;  // 连接服务器失败
	public static final int MVCSDK_ERRNO_GETDVC_SVR_NACK = MVCSDK_ERRNO_GETDVC_BGN + 71;  // 服务器NACK
	public static final int MVCSDK_ERRNO_GETDVC_TIMEOUT = MVCSDK_ERRNO_GETDVC_BGN + 72;  // 等待应答超时

	//录像点播模块
	public static final int MVCSDK_ERRNO_LSPLAY_BGN = 18200;
	/**
	 * Base 18200 plus 9 and 10 gives 18209 and 18210.
	 */
	public static final int MVCSDK_ERRNO_LSPLAY_CONNECT_SVR = (MVCSDK_ERRNO_LSPLAY_BGN + 9);    //连接服务器失败
	public static final int MVCSDK_ERRNO_LSPLAY_DVCCHN_SAME = (MVCSDK_ERRNO_LSPLAY_BGN + 10);    //设备通道已存在

}
