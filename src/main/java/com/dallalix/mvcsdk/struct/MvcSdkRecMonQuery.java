/*
 * Plain holder for a recording month-calendar query: window, device and channel, year and month,
 * plus four instance, context, session and return fields.
 */
package com.dallalix.mvcsdk.struct;

    /*
    类型名      : RecMonQuery,查月历
    */

public class MvcSdkRecMonQuery
{
     short m_wWinId;
   short m_wDevId;
   short m_wChnId;
      byte m_byReserved;
  short m_wYear;
   byte m_byMonth;
     short m_wMrmqInst;
      int m_nMrmqCtxt;
      int m_nMrmqSesn;
      int m_nnMrmqRetn;

     /**
      * Zeroes all ten fields; the last four have no accessors in this class, so only code in this
      * package can read or change them.
      */
     public MvcSdkRecMonQuery(){
         m_wWinId = 0;
         m_wDevId = 0;
         m_wChnId = 0;
         m_wYear = 0;
         m_byMonth = 0;
         m_byReserved = 0;
         m_wMrmqInst = 0;
         m_nMrmqCtxt = 0;
         m_nMrmqSesn = 0;
         m_nnMrmqRetn = 0;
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
public void setM_byReserved(byte m_byReserved){
	this.m_byReserved = m_byReserved;
}
public byte getM_byReserved(){
	return m_byReserved;
}
/**
 * The year is a short, with a maximum of 32767, and the month is a byte; neither setter checks the
 * range.
 */
public void setM_wYear(short m_wYear){
	this.m_wYear = m_wYear;
}
public short getM_wYear(){
	return m_wYear;
}
public void setM_byMonth(byte m_byMonth){
	this.m_byMonth = m_byMonth;
}
public byte getM_byMonth(){
	return m_byMonth;
}
}
