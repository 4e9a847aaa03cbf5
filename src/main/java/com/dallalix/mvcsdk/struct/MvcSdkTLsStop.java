/*
 * Holds a stop request for one window id plus the reply's context, session, return and reserved
 * words, each with a plain getter and setter; it mirrors the play request without a URL.
 */
package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMvAssStop
 */
public class MvcSdkTLsStop
{
	
			int        nMsrWinId;            //窗口id, 类型u32；调用者->mosdk, 调用者填入
                        	
		             //应答操作结果 
		           int        nMsrCtxt;           //上下文类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入  
		           int        nMsrSesn;           //操作类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入  
		           int        nMsrRetn;           //返回值(mosdk接口返回的错误)，mosdk->调用者, mosdk填入  
		           int        nMsrRsvd;           //预留

	/**
	 * All five ints start at 0, so an unset window id reads as window 0.
	 */
	public int getnMsrWinId() {
				return nMsrWinId;
	}

	public void setnMsrWinId(int nMsrWinId) {
				this.nMsrWinId = nMsrWinId;
	}

	public int getnMsrCtxt() {
				return nMsrCtxt;
	}

	public void setnMsrCtxt(int nMsrCtxt) {
				this.nMsrCtxt = nMsrCtxt;
	}

	public int getnMsrSesn() {
				return nMsrSesn;
	}

	public void setnMsrSesn(int nMsrSesn) {
				this.nMsrSesn = nMsrSesn;
	}

	public int getnMsrRetn() {
				return nMsrRetn;
	}

	public void setnMsrRetn(int nMsrRetn) {
				this.nMsrRetn = nMsrRetn;
	}

	public int getnMsrRsvd() {
				return nMsrRsvd;
	}

	public void setnMsrRsvd(int nMsrRsvd) {
				this.nMsrRsvd = nMsrRsvd;
	}
    	     

}
