/*
 * Holds one item that GetNvrDvcItem fetches by index through MvcSdkNtv.JniGetNvrDvcItem, handing
 * the object itself to that call. The item carries ids, state, addresses, a PTZ byte block, an
 * array of MvcSdkTdVidChn stream settings, and alias and description text. After the call,
 * CvtEncodingToUtf8 turns the alias and description bytes into strings and drops the byte arrays,
 * so the String getters return "" until then. SysPrt writes the whole item to standard output and
 * calls MvcSdkTdVidChn.SysPrt for each stream.
 */
package com.dallalix.mvcsdk.struct;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.util.MvcSdkUtils;
import com.dallalix.mvcsdk.util.SinoDetect;

public class MvcSdkTdNvt
{
    byte m_byId;
    byte m_byType;
    byte m_byState;
    byte m_byStreamNum;
    int m_dwIpV4;
    byte []m_abyIpV6;
    byte []m_abyMac;
    byte []m_abyPtz;

    /**
     * The constructor fills every slot, so SysPrt can call into each entry without a null check;
     * an array passed to the setter must also have no null entries, or SysPrt throws
     * NullPointerException.
     */
    MvcSdkTdVidChn[] m_tVideoStream;
    byte m_byAudioType;
    byte m_byLocalStorage;
    short m_wChnPri;
    byte m_byReserved1;
    byte m_byReserved2;

    byte []m_abyAlias;
    /**
     * There is no setter for this field, so CvtEncodingToUtf8 is the only way it changes from "".
     */
    String m_achAliasUtf8;

    byte []m_abyDescribe;
    String m_achDescribeUtf8;

    public MvcSdkTdNvt()
    {
        // The arrays start at fixed sizes of 16, 8 and 8 here, and 64 for alias and describe
        // below; setters can swap in other lengths, and SysPrt prints whatever length is present.
        m_abyIpV6 = new byte[16];
        m_abyMac = new byte[8];
        m_abyPtz = new byte[8];

        m_byId          = 0;
        m_byType        = 0;
        m_byState       = 0;
        m_byStreamNum   = 0;
        m_dwIpV4        = 0;
        int nId;
        for(nId=0; nId<m_abyIpV6.length; nId++)
        {
            m_abyIpV6[nId] = 0;
        }
        for(nId=0; nId<m_abyMac.length; nId++)
        {
            m_abyMac[nId] = 0;
        }
        for(nId=0; nId<m_abyPtz.length; nId++)
        {
            m_abyPtz[nId] = 0;
        }

        m_byAudioType       = 0;
        m_byLocalStorage    = 0;

        m_byReserved1       = 0;
        m_byReserved2       = 0;

        m_achAliasUtf8      = "";
        m_achDescribeUtf8   = "";

        m_abyAlias = new byte[64];
        for(nId=0; nId<m_abyAlias.length; nId++)
        {
            m_abyAlias[nId] = 0;
        }
        m_abyDescribe = new byte[64];
        for(nId=0; nId<m_abyDescribe.length; nId++)
        {
            m_abyDescribe[nId] = 0;
        }

        m_tVideoStream = new MvcSdkTdVidChn[MvcSdkDef.MVMAX_NVR_DVCCHN_NUM];
        for(nId=0; nId<MvcSdkDef.MVMAX_NVR_DVCCHN_NUM; nId++)
        {
            m_tVideoStream[nId] = new MvcSdkTdVidChn();
        }
    }

    public byte getM_byId() {
        return m_byId;
    }

    public void setM_byId(byte m_byId) {
        this.m_byId = m_byId;
    }

    public byte getM_byType() {
        return m_byType;
    }

    public void setM_byType(byte m_byType) {
        this.m_byType = m_byType;
    }

    public byte getM_byState() {
        return m_byState;
    }

    public void setM_byState(byte m_byState) {
        this.m_byState = m_byState;
    }

    public byte getM_byStreamNum() {
        return m_byStreamNum;
    }

    public void setM_byStreamNum(byte m_byStreamNum) {
        this.m_byStreamNum = m_byStreamNum;
    }

    public int getM_dwIpV4() {
        return m_dwIpV4;
    }

    public void setM_dwIpV4(int m_dwIpV4) {
        this.m_dwIpV4 = m_dwIpV4;
    }

    /**
     * Returns the live array, not a copy, so a caller's writes change this object.
     */
    public byte[] getM_abyIpV6() {
        return m_abyIpV6;
    }

    public void setM_abyIpV6(byte[] m_abyIpV6) {
        this.m_abyIpV6 = m_abyIpV6;
    }

    public byte[] getM_abyMac() {
        return m_abyMac;
    }

    public void setM_abyMac(byte[] m_abyMac) {
        this.m_abyMac = m_abyMac;
    }

    public byte[] getM_abyPtz() {
        return m_abyPtz;
    }

    public void setM_abyPtz(byte[] m_abyPtz) {
        this.m_abyPtz = m_abyPtz;
    }

    public MvcSdkTdVidChn[] getM_tVideoStream() {
        return m_tVideoStream;
    }

    public void setM_tVideoStream(MvcSdkTdVidChn[] m_tVideoStream) {
        this.m_tVideoStream = m_tVideoStream;
    }

    public byte getM_byAudioType() {
        return m_byAudioType;
    }

    public void setM_byAudioType(byte m_byAudioType) {
        this.m_byAudioType = m_byAudioType;
    }

    public byte getM_byLocalStorage() {
        return m_byLocalStorage;
    }

    public void setM_byLocalStorage(byte m_byLocalStorage) {
        this.m_byLocalStorage = m_byLocalStorage;
    }

    public byte getM_byReserved1() {
        return m_byReserved1;
    }

    public void setM_byReserved1(byte m_byReserved1) {
        this.m_byReserved1 = m_byReserved1;
    }

    public byte getM_byReserved2() {
        return m_byReserved2;
    }

    public void setM_byReserved2(byte m_byReserved2) {
        this.m_byReserved2 = m_byReserved2;
    }

    public String getM_achAliasUtf8() {
        return m_achAliasUtf8;
    }

    public String getM_achDescribeUtf8() {
        return m_achDescribeUtf8;
    }

    /**
     * Returns this same instance, which GetNvrDvcItem hands to the native call.
     */
    public MvcSdkTdNvt GetTdNvr() {
        return this;
    }


    /**
     * Returns the native call's result unchanged, and converts alias and describe whatever value
     * that call returns. After the first call both byte arrays are null, so a second call on the
     * same object hands over an object without them.
     */
    public int GetNvrDvcItem(int nIdx) {
        int nRet = MvcSdkNtv.JniGetNvrDvcItem(nIdx, GetTdNvr());
        CvtEncodingToUtf8();
        return nRet;
    }


    public void CvtEncodingToUtf8()
    {
        // Both byte arrays are nulled right after conversion, so a second conversion passes null
        // to SinoDetect.WordEncodeCvt, and the strings then hold whatever it returns for null.
        m_achAliasUtf8 = SinoDetect.WordEncodeCvt(m_abyAlias);
        m_achDescribeUtf8 = SinoDetect.WordEncodeCvt(m_abyDescribe);

        m_abyAlias = null;
        m_abyDescribe = null;
    }
    public void SysPrt() {
        // Byte fields print as signed decimals, so 0xC8 shows as -56, and the IPv4 int prints as
        // one signed number, not in dotted form.
        System.out.println("====MvcSdkTdNvt=Id:"  + m_byId + ", Type:" + m_byType + ", Online:" + m_byState + ", ChnN:" + m_byStreamNum
                + " Dvc:" + m_achAliasUtf8 + ", Model:" + m_achDescribeUtf8 + ", IpV4:" + m_dwIpV4
                + ", AudTp:" + m_byAudioType + ",LclDisk:" + m_byLocalStorage
                + ",Rsv1:" + m_byReserved1 + ",2:" + m_byReserved2);
        String strPrt;
        int nLop;

        strPrt = "";
        // Each byte prints as the hex digit of its high four bits plus '-', so 0x3C and 0x30 both
        // print "3-".
        for(nLop=0; nLop<m_abyIpV6.length; nLop++)
        {
            strPrt += MvcSdkUtils.SdkByteToStr(m_abyIpV6[nLop]) + "-";
        }
        System.out.println("----IPV6:" + strPrt);

        strPrt = "";
        for(nLop=0; nLop<m_abyMac.length; nLop++)
        {
            strPrt += MvcSdkUtils.SdkByteToStr(m_abyMac[nLop]) + "-";
        }
        System.out.println("----Mac:" + strPrt);

        strPrt = "";
        for(nLop=0; nLop<m_abyPtz.length; nLop++)
        {
            strPrt += MvcSdkUtils.SdkByteToStr(m_abyPtz[nLop]) + "-";
        }
        System.out.println("----Ptz:" + strPrt);

        // Loops over the current array length, not MVMAX_NVR_DVCCHN_NUM, and passes each slot
        // index for that stream's header.
        for(nLop=0; nLop<m_tVideoStream.length; nLop++)
        {
            m_tVideoStream[nLop].SysPrt(nLop);
        }
    }

    public short getM_wChnPri() {
        return m_wChnPri;
    }

    public void setM_wChnPri(short m_wChnPri) {
        this.m_wChnPri = m_wChnPri;
    }

}
