/*
 * Plain holder for one audio exchange request: a pane number, an input device and a channel as
 * shorts, plus two byte flags. Each field is read and written only through its own getter and
 * setter, with no checks.
 */
package com.dallalix.mvcsdk.struct;

/*
类型名      : Audiotask
功能             : 音频交换
*/

public class MvcSdkAudioTask
{
/*
输入设备所在窗格编号
*/
   short    m_wWinId;
/*
输入设备号
*/
   short    m_wDevId;
 /*
输入设备通道号
*/
   short    m_wChnId;
   byte      m_byLister;
   byte    m_byCall;
 /**
  * Sets every field to 0 explicitly, which matches Java's defaults, so a fresh task names pane 0,
  * device 0 and channel 0.
  */
 public MvcSdkAudioTask(){
     m_wWinId = 0;
     m_wDevId = 0;
     m_wChnId = 0;
     m_byLister = 0;
     m_byCall = 0;
 }
public void setM_wWinId(short m_wWinId){
	 this.m_wWinId = m_wWinId;
}
public short getM_wWinId(){
	return m_wWinId;
}
public void setM_wDevId(short m_wDevId){
	this.m_wDevId = m_wDevId;
}
public short getM_wDevId(){
	return m_wDevId;
}
public void setM_wChnId(short m_wChnId){
	this.m_wChnId = m_wChnId;
}
public short getM_wChnId(){
	return m_wChnId;
}
public void setM_byLister(byte m_byLister){
	this.m_byLister = m_byLister;
}
public byte getM_byLister(){
	return m_byLister;
}
public void setM_byCall(byte m_byCall){
	this.m_byCall = m_byCall;
}
public byte getM_byCall(){
	return m_byCall;
}
}
