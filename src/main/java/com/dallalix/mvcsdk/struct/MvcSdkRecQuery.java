/*
 * Plain holder for a recording calendar query: an event flag, byte window, device and channel ids,
 * and a start and an end MvcSdkTime.
 */
package com.dallalix.mvcsdk.struct;

    /*
    类型名      : RecQuery,查日历
    */

public class MvcSdkRecQuery
{
        byte m_byEventFlag;
        byte m_byWinId;
        byte m_byDevId;
        byte m_byChnId;
        /**
         * No constructor sets the two times, so both stay null until settStartTime and settEndTime
         * are called.
         */
        MvcSdkTime  m_tStartTime;
        MvcSdkTime m_tEndTime;
        public void setM_byWinId(byte m_byWinId){
        	this.m_byWinId = m_byWinId;
        }
        public byte getM_byWinId(){
        	return m_byWinId;
        }
        public void setM_byDevId(byte m_byDevId){
        	this.m_byDevId = m_byDevId;
        }
        public byte getM_byDevId(){
        	return m_byDevId;
        }
        public void setM_byChnId(byte m_byChnId){
        	this.m_byChnId = m_byChnId;
        }
        public byte getM_byChnId(){
        	return m_byChnId;
        }
        public byte getByEventFlag() {
            return m_byEventFlag;
        }
        public void setByEventFlag(byte byEventFlag) {
            this.m_byEventFlag = byEventFlag;
        }
        public MvcSdkTime gettStartTime() {
            return m_tStartTime;
        }
        /**
         * Stores the caller's object itself rather than a copy, so later changes to that
         * MvcSdkTime show through this query.
         */
        public void settStartTime(MvcSdkTime tStartTime) {
            this.m_tStartTime = tStartTime;
        }
        public MvcSdkTime gettEndTime() {
            return m_tEndTime;
        }
        public void settEndTime(MvcSdkTime tEndTime) {
            this.m_tEndTime = tEndTime;
        }
}
