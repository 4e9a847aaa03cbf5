package com.dallalix.mvcsdk.struct;

    /*
   类型名      : NvrDefine
   功能             : NVR设备号
   */
public class MvcSdkDef {

 //NVR最大的设备数量	
static final int MVMAX_NVR_DEVICE_NUM	= 128;
//NVR一台设备支持的最多通道数
static final int MVMAX_NVR_DVCCHN_NUM	= 4;

}
