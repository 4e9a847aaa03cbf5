/*
 * Holds a server reply for one window: context, session, return and reserved words plus a separate
 * error number, with a decode call that hands raw bytes to MvcSdkNtv.
 */
package com.dallalix.mvcsdk.struct;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

/**
 * MVC协议中
 * tMvSvrRsp
 */
public class MvcSdkTSvrRsp {
	            int         nMrWinId;           //窗口id, 类型u32；调用者->mosdk, 调用者填入

            //应答操作结果 
	            int         nMrCtxt;            //上下文类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入  
	            int         nMrSesn;            //操作类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入  
	            int         nMrRetn;          //错误码，>mosdk, mosdk填入
	            int         nMrRsvd;           //预留
	            
		        /**
		         * nMrErrNo is distinct from nMrRetn; each has its own accessors, and neither is
		         * derived from the other here.
		         */
		        int         nMrErrNo;
				public int getnMrWinId() {
							return nMrWinId;
				}
				public void setnMrWinId(int nMrWinId) {
					this.nMrWinId = nMrWinId;
				}
				public int getnMrErrNo() {
					return nMrErrNo;
				}
				public void setnMrErrNo(int nMrErrNo) {
					this.nMrErrNo = nMrErrNo;
				}
				public int getnMrCtxt() {
					return nMrCtxt;
				}
				public void setnMrCtxt(int nMrCtxt) {
					this.nMrCtxt = nMrCtxt;
				}
				public int getnMrSesn() {
					return nMrSesn;
				}
				public void setnMrSesn(int nMrSesn) {
					this.nMrSesn = nMrSesn;
				}
				public int getnMrRetn() {
					return nMrRetn;
				}
				public void setnMrRetn(int nMrRetn) {
					this.nMrRetn = nMrRetn;
				}
				public int getnMrRsvd() {
					return nMrRsvd;
				}
				public void setnMrRsvd(int nMrRsvd) {
					this.nMrRsvd = nMrRsvd;
				}
				/**
				 * Hands the bytes, msgLen and tPrmt to MvcSdkNtv.CByteToMvRsp and returns its
				 * result as is. The object passed on is tPrmt, not this one, and msgLen is not
				 * checked against msgBody.length.
				 */
				public int ByteToMvRsp(byte[] msgBody,int msgLen,MvcSdkTSvrRsp tPrmt)
			   {
			       return MvcSdkNtv.CByteToMvRsp(msgBody,msgLen,tPrmt);
			   }


				

}
