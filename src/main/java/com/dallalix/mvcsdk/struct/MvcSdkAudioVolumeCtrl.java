/*
 * Plain holder for one audio volume control request: five byte fields with paired getters and
 * setters that store values unchecked.
 */
package com.dallalix.mvcsdk.struct;

    /*
    类型名      : AudioVolumeCtrl
    功能             : 音量控制
    */

public class MvcSdkAudioVolumeCtrl
{
      /*
  控制
  */
  byte    m_byCtrl;

/*
音量大小
*/
   byte   m_byVolume;
/*
静音
*/
  byte    m_byMute;
 //NC ID
    byte   m_byNcId;
 //Mic or Line 入1:Mic，2:Line
   byte   m_byEncSource;
 /**
  * All fields start at 0, so m_byEncSource is neither 1 (Mic) nor 2 (Line) until set.
  */
 public MvcSdkAudioVolumeCtrl(){
     m_byCtrl = 0;
     m_byVolume = 0;
     m_byMute   = 0;
     m_byNcId   = 0;
     m_byEncSource = 0;
 }
public void setM_byCtrl(byte m_byCtrl){
    this.m_byCtrl = m_byCtrl;
}

public byte getM_byCtrl(){
    return m_byCtrl;
}
/**
 * Java bytes are signed, so a volume above 127 passed in as a cast byte reads back negative here.
 */
public void setM_byVolume(byte m_byVolume){
	this.m_byVolume = m_byVolume;
}
public byte getM_byVolume(){
	return m_byVolume;
}
public void setM_byMute(byte m_byMute){
	this.m_byMute = m_byMute;
}
public byte getM_byMute(){
	return m_byMute;
}
public void setM_byNcId(byte m_byNcId){
	this.m_byNcId = m_byNcId;
}
public byte getM_byNcId(){
	return m_byNcId;
}
public void setM_byEncSource(byte m_byEncSource){
	this.m_byEncSource = m_byEncSource;
}
public byte getM_byEncSource(){
	return m_byEncSource;
}
}
