/*
 * Holds int codes for playback state, playback commands and playback speed. Each group starts at
 * 1, so one number means different things by group: 1 is the idle state, the pause command and
 * 1/16 speed.
 */
package com.dallalix.mvcsdk.util;

public class SdkFinal
{
    //回放状态
    public static final int NVR_PLAYSTATE_IDLE		=1;				//未在回放
    public static final int NVR_PLAYSTATE_PLAYING	=2;				//回放中
    public static final int NVR_PLAYSTATE_PAUSE		=3;				//回放暂停
    public static final int NVR_PLAYSTATE_ERROR		=4;				//回放异常

    //修改视频播放的命令类型
    public static final int NVR_PLAYCMD_PAUSE		=1;			//暂停
    public static final int NVR_PLAYCMD_RESUME		=2;			//恢复
    public static final int NVR_PLAYCMD_SETSPEED	=3;			//设置播放速度
    public static final int NVR_PLAYCMD_SEEK		=4;			//设置进度
    public static final int NVR_PLAYCMD_NEXTFRAME	=5;			//下一帧
    public static final int NVR_PLAYCMD_JUMPBACK	=6;			//后退
    public static final int NVR_PLAYCMD_JUMPFORWARD	=7;			//快进

    //播放速度
    public static final int NVR_PLAYSPEED_1OF16		=1;				//16分之一速度播放
    public static final int NVR_PLAYSPEED_1OF8		=2;				//8分之一速度播放
    public static final int NVR_PLAYSPEED_1OF4		=3;				//4分之一速度播放
    public static final int NVR_PLAYSPEED_1OF2		=4;				//2分之一速度播放
    /**
     * Speed codes move by one per doubling: each step below 5 halves the rate and each step above
     * doubles it, so 3 is 1/4 speed and 7 is 4x.
     */
    public static final int NVR_PLAYSPEED_NORMAL	=5;				//正常速度播放
    public static final int NVR_PLAYSPEED_2FOLD		=6;				//2倍速播放
    public static final int NVR_PLAYSPEED_4FOLD		=7;				//4倍速播放
    public static final int NVR_PLAYSPEED_8FOLD		=8;				//8倍速播放
    public static final int NVR_PLAYSPEED_16FOLD	=9;				//16倍速播放



}
