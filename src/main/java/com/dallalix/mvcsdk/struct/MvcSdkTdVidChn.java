/*
 * Holds one video stream's settings as small signed fields: type, frame rate, resolution, bit
 * rate, width, height and two reserved values. MvcSdkTdNvt creates a full array of these, all zero
 * at first, and SysPrt prints one of them on a single line, tagged with the index its caller
 * passes.
 */
package com.dallalix.mvcsdk.struct;

public class MvcSdkTdVidChn
{
    byte m_byVideoType;
    byte m_byFrameRate;
    byte m_byResolution;
    byte m_byReserved;
    /**
     * A short holds at most 32767, so a caller who casts a larger value to pass it to a setter
     * gets it wrapped: (short)40000 is stored and printed as -25536.
     */
    short m_wBitRate;
    short m_dwVideoWidth;
    short m_dwVideoHeight;
    short m_dwReserved;

    public MvcSdkTdVidChn()
    {
        m_byVideoType   = 0;
        m_byFrameRate   = 0;
        m_byResolution  = 0;
        m_byReserved    = 0;
        m_wBitRate      = 0;
        m_dwVideoWidth  = 0;
        m_dwVideoHeight = 0;
        m_dwReserved    = 0;
    }

    public byte getM_byVideoType() {
        return m_byVideoType;
    }

    public void setM_byVideoType(byte m_byVideoType) {
        this.m_byVideoType = m_byVideoType;
    }

    public byte getM_byFrameRate() {
        return m_byFrameRate;
    }

    public void setM_byFrameRate(byte m_byFrameRate) {
        this.m_byFrameRate = m_byFrameRate;
    }

    public byte getM_byResolution() {
        return m_byResolution;
    }

    public void setM_byResolution(byte m_byResolution) {
        this.m_byResolution = m_byResolution;
    }

    public byte getM_byReserved() {
        return m_byReserved;
    }

    public void setM_byReserved(byte m_byReserved) {
        this.m_byReserved = m_byReserved;
    }

    public short getM_wBitRate() {
        return m_wBitRate;
    }

    public void setM_wBitRate(short m_wBitRate) {
        this.m_wBitRate = m_wBitRate;
    }

    public short getM_dwVideoWidth() {
        return m_dwVideoWidth;
    }

    public void setM_dwVideoWidth(short m_dwVideoWidth) {
        this.m_dwVideoWidth = m_dwVideoWidth;
    }

    public short getM_dwVideoHeight() {
        return m_dwVideoHeight;
    }

    public void setM_dwVideoHeight(short m_dwVideoHeight) {
        this.m_dwVideoHeight = m_dwVideoHeight;
    }

    public short getM_dwReserved() {
        return m_dwReserved;
    }

    public void setM_dwReserved(short m_dwReserved) {
        this.m_dwReserved = m_dwReserved;
    }

    /**
     * Prints every field except m_byVideoType; a width of 1920 and a height of 1080 appear as
     * "Vid:1920x1080". Byte fields print signed, so a frame rate byte of 0x80 shows -128.
     */
    public void SysPrt(int nId) {
        System.out.println("====MvcSdkTdVidChn["+nId+"]====FrmRate:" + m_byFrameRate + ", Rsln:" + m_byResolution
                + ", byRsvd:" + m_byReserved + ", BitRate:" + m_wBitRate + ", Vid:" + m_dwVideoWidth + "x" + m_dwVideoHeight
                + ", wRsvd:" + m_dwReserved);
    }
}
