/*
 * Holds an NVR device list: a count plus 128 MvcSdkTdNvt slots, each created at construction,
 * filled by a decode through MvcSdkNtv whose entries are then adjusted by CvtEncodingToUtf8.
 */
package com.dallalix.mvcsdk.struct;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

/**
 * MVC协议中
 * tCived_NvrDevInfo
 */
public class MvcSdkTdNvrDvc {
	                int           nMndNum;            //设备个数
	                MvcSdkTdNvt[] atMnDvc = new MvcSdkTdNvt[MvcSdkDef.MVMAX_NVR_DEVICE_NUM];
	                
	                public MvcSdkTdNvrDvc(){
	                	int nId=0;
	                    for(nId=0;nId<MvcSdkDef.MVMAX_NVR_DEVICE_NUM;nId++){
	                    	atMnDvc[nId] = new MvcSdkTdNvt();
	                    }
	                }


					public int getnMndNum() {
						return nMndNum;
					}


					public void setnMndNum(int nMndNum) {
						this.nMndNum = nMndNum;
					}


					public MvcSdkTdNvt[] getAtMnDvc() {
						return atMnDvc;
					}


					public void setAtMnDvc(MvcSdkTdNvt[] atMnDvc) {
						this.atMnDvc = atMnDvc;
					}
					
					
					public int ByteToNvrDvc(byte[] msgBody,int msgLen,MvcSdkTdNvrDvc tPrmt)
				   {
						// The loop runs after the decode whatever its result, over tPrmt.nMndNum
						// entries: a count of 3 adjusts slots 0 to 2 and leaves slots 3 to 127
						// alone. A count above the array length throws
						// ArrayIndexOutOfBoundsException.
						int nRet = MvcSdkNtv.CByteToNvrDvc(msgBody,msgLen,tPrmt);
						int nId=0;
						for (nId = 0; nId < tPrmt.nMndNum; nId++)
						{
							tPrmt.atMnDvc[nId].CvtEncodingToUtf8();//根据编码调整utf8
						}
						return nRet;
				   }
					
	                
	                public int GetNvrDvcTotal(){
	        			// The total comes from MvcSdkNtv, not from nMndNum.
	        			return MvcSdkNtv.JniGetNvrDvcTotal();
	        		}
	                
	                public void SysPrt(){
	                    System.out.println("====NvrDvc----total devices:" + nMndNum);
	                	int nId=0;
	                    for (nId = 0; nId < nMndNum; nId++){
	                    	atMnDvc[nId].SysPrt();
	                    }
	                        
	        		}

}
