package com.dallalix.mvcsdk.util;

public class MvcSdkUtils
{
    /**
     * True only for 0 to 9.
     */
    static boolean SdkIsDigital(int nDat)
    {
        boolean bIs = false;
        if( (nDat>=0) && (nDat<=9) )
        {
            bIs = true;
        }
        return bIs;
    }


    /**
     * True only for 10 to 15.
     */
    static boolean SdkIsHexAToF(int nDat)
    {
        boolean bIs = false;
        if( (nDat>=10) && (nDat<=15) )
        {
            bIs = true;
        }
        return bIs;
    }

    /**
     * Gives the high four bits of byDat, read unsigned, as one hex digit: 0 to 9 or A to F.
     */
    public static String SdkByteToStr(byte byDat)
    {
        String strDat = "";
        if(SdkIsDigital((byDat&0xff)>>4))
        {
            strDat += (char)(((byDat&0xff)>>4)+'0');
        }
        else if(SdkIsHexAToF((byDat&0xff)>>4))
        {
            strDat += (char)(((byDat&0xff)>>4)-0x0a+'A');
        }

        return strDat;
    }


}
