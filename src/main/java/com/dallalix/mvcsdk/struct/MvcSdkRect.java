/*
 * Plain rectangle of four long edges, all 0 at construction, read and written through unchecked
 * getters and setters.
 */
package com.dallalix.mvcsdk.struct;

    /*
    类型名      : Rect矩阵结构体
    */

public class MvcSdkRect
{
    long m_dwleft;
    long m_dwtop;
    long m_dwright;
    long m_dwbottom;

    public MvcSdkRect(){
        m_dwleft = 0;
        m_dwtop = 0;
        m_dwright = 0;
        m_dwbottom = 0;
    }
/**
 * Nothing keeps left below right or top below bottom; callers must order the edges themselves.
 */
public void setM_dwleft(long m_dwleft){
	this.m_dwleft = m_dwleft;
}
public long getM_dwleft(){
	return m_dwleft;
}
public void setM_dwtop(long m_dwtop){
	this.m_dwtop = m_dwtop;
}
public long getM_dwtop(){
	return m_dwtop;
}
public void setM_dwright(long m_dwright){
	this.m_dwright = m_dwright;
}
public long getM_dwright(){
	return m_dwright;
}
public void setM_dwbottom(long m_dwbottom){
	this.m_dwbottom = m_dwbottom;
}
public long getM_dwbottom(){
	return m_dwbottom;
}
}
