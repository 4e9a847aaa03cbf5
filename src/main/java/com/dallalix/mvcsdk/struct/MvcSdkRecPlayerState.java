/*
 * Holds a recording player's progress, speed, run state, error code, mute flag and volume, and
 * formats them into one line for printing.
 */
package com.dallalix.mvcsdk.struct;

    /*
    类型名:        S_Player_State
    功能：           录像播放器属性
    */
    public class MvcSdkRecPlayerState{
           public MvcSdkTime tProgress; //播放进度
                  int nSpeed;   //播放速度
                  int nState;  //播放状态 eRunState
                  long dwErrCode;  //错误码
                  boolean bMute; //是否静音
                  int nVoiceVolume; //音量
                  /**
                   * Because of the capital T this does not override Object.toString, so printing
                   * the object directly won't use it; tProgress must be non-null or the last
                   * append throws.
                   */
                  public String ToString()
                  {
                      String prtstr = "";
                      prtstr += "[MvcSdkRecPlayerState]-\n";
                     prtstr += "nState      = "+ nState +";";
                     prtstr += "dwErrCode    = " + dwErrCode +";";
                     prtstr += "nSpeed      = " + nSpeed + ";";
                     prtstr += "bMute     = " + bMute + ";";
                     prtstr += "nVoiceVolume   = " + nVoiceVolume + ";";
                     prtstr += "tProgress   = " + tProgress.ToString();
                     return prtstr;
                  }

};
