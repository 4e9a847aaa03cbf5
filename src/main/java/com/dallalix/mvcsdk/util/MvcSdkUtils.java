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
     * Looks only at byDat shifted right by four. Any result outside 0 to 15 gives an empty string.
     */
    public static String SdkByteToStr(byte byDat)
    {
        String strDat = "";
        if(SdkIsDigital(byDat>>4))
        {
            strDat += (int)((byDat>>4)+'0');
        }
        else if(SdkIsHexAToF(byDat>>4))
        {
            strDat += (int)((byDat>>4)-0x0a+'A');
        }

        return strDat;
    }


}
