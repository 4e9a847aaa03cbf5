/*
 * Plain holder for one device number entry: a pane, an id, a type and two DVS byte fields, each
 * with a direct getter and setter.
 */
package com.dallalix.mvcsdk.struct;

/*
类型名      : MvcSdkDevNo
功能             : 设备号
*/

public class MvcSdkDevNo
{
    short    m_wWinId;

    /*
     设备id号
    */
     byte    m_byId;
    /*
     编码器 - PU/NC，解码器 -低解卡
    */
       byte    m_byType;
    /*
     DVS编码u8

    */
      byte    m_byDvsEncode;
     /*
     接入DVS通道数u8

     */
       byte    m_byDvsChlNum;

     public MvcSdkDevNo(){
         m_wWinId = 0;
         m_byId = 0;
         // The type starts at -1, the invalid marker, not 0, so a test for an unset device must
         // compare against -1; read as an unsigned byte this is 0xFF.
         m_byType = -1;//DEV_INVALID_ID
         m_byDvsEncode = 0;
         m_byDvsChlNum = 0;
     }
public void setM_wWinId(short m_wWinId){
	 this.m_wWinId = m_wWinId;
}
public short getM_wWinId(){
	return	m_wWinId;
}
public void setM_byId(byte m_byId){
	this.m_byId = m_byId;
}
public byte getM_byId(){
	return	m_byId;
}
public void setM_byType(byte m_byType){
	this.m_byType = m_byType;
}
public byte getM_byType(){
	return	m_byType;
}
public void setM_byDvsEncode(byte m_byDvsEncode){
	this.m_byDvsEncode = m_byDvsEncode;
}
public byte getM_byDvsEncode(){
	return	m_byDvsEncode;
}
public void setM_byDvsChlNum(byte m_byDvsChlNum){
	this.m_byDvsChlNum = m_byDvsChlNum;
}
public byte getM_byDvsChlNum(){
	return	m_byDvsChlNum;
}
}
