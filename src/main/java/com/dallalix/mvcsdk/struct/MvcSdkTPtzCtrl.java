/*
 * Holds a pan-tilt-zoom control request, with its command bytes and the reply words, each behind a
 * plain getter and setter.
 */
package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMvPtzCtrl
 */
public class MvcSdkTPtzCtrl {
	
	int    nPrWin;            //窗口id, 类型u32；调用者->mosdk, 调用者填入
 
		                int    nPrCmd;            //控制命令, 类型u32；调用者->mosdk, 调用者填入
		                /**
		                 * MV_APP_MAX_PTZ_CMD_LEN is declared below, but as a compile-time constant
		                 * it is already 16 when this runs, so every new object gets a 16-byte
		                 * zeroed buffer.
		                 */
		                byte[] abyPrBuf = new byte[MV_APP_MAX_PTZ_CMD_LEN]; //控制命令内容
		                int    nPrLen;            //控制命令内容长度
		                int    nPrCtxt;           //上下文类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int    nPrSesn;           //操作类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int    nPrRetn;           //返回值(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int    nPrRsvd;           //预留
		                byte byDevId;
		        		
		          static final int     MV_APP_MAX_PTZ_CMD_LEN  = 16;
		     	public int getnPrWin() {
							return nPrWin;
				}


				public void setnPrWin(int nPrWin) {
							this.nPrWin = nPrWin;
				}


				public int getnPrCmd() {
					return nPrCmd;
				}


				public void setnPrCmd(int nPrCmd) {
					this.nPrCmd = nPrCmd;
				}


				/**
				 * Returns the live array rather than a copy, so writing into the result changes
				 * this object's buffer.
				 */
				public byte[] getAbyPrBuf() {
					return abyPrBuf;
				}


				/**
				 * Replaces the buffer with no length check, so its length may no longer be 16;
				 * nPrLen is not updated and must be set separately.
				 */
				public void setAbyPrBuf(byte[] abyPrBuf) {
					this.abyPrBuf = abyPrBuf;
				}


				public int getnPrLen() {
					return nPrLen;
				}


				public void setnPrLen(int nPrLen) {
					this.nPrLen = nPrLen;
				}


				public int getnPrCtxt() {
					return nPrCtxt;
				}


				public void setnPrCtxt(int nPrCtxt) {
					this.nPrCtxt = nPrCtxt;
				}


				public int getnPrSesn() {
					return nPrSesn;
				}


				public void setnPrSesn(int nPrSesn) {
					this.nPrSesn = nPrSesn;
				}


				public int getnPrRetn() {
					return nPrRetn;
				}


				public void setnPrRetn(int nPrRetn) {
					this.nPrRetn = nPrRetn;
				}


				public int getnPrRsvd() {
					return nPrRsvd;
				}


				public void setnPrRsvd(int nPrRsvd) {
					this.nPrRsvd = nPrRsvd;
				}


		     	
		public static int getMvAppMaxPtzCmdLen() {
				return MV_APP_MAX_PTZ_CMD_LEN;
		}

}
