/*
 * Holds one callback message: a local window id, a message type, an error number, context,
 * session, a return value and a reserved word, each with a plain getter and setter, plus a decode
 * call that hands raw bytes to MvcSdkNtv.
 */
package com.dallalix.mvcsdk.struct;

import com.dallalix.mvcsdk.ntv.MvcSdkNtv;

    /*
    类型名      : TAppCb
    功能             : 应用回调信息体结构
    */

/**
 * MVC命令回调
 */
public class MvcSdkTAppCb
{
   //本地窗口ID
   int  nAcWinId;

   //消息类型(见MV4SDK回调事件定义表),client->mosdk，客户端填入；
   //mosdk->client, mosdk填入
   int  nAcMsgTp;

   //错误码(mosdk接口返回的错误)，mosdk->client, mosdk填入  
   int  nAcErrNo;

   //上下文类型(mosdk接口返回的错误)，mosdk->client, mosdk填入  
   int  nAcCtxt;

   //操作类型(mosdk接口返回的错误)，mosdk->client, mosdk填入  
   int  nAcSesn;

   //返回值(mosdk接口返回的错误)，mosdk->client, mosdk填入  
   int  nAcRetn;

   //预留
   int  nAcRsvd;


public int getnAcWinId() {
	return nAcWinId;
}


public void setnAcWinId(int nAcWinId) {
	this.nAcWinId = nAcWinId;
}


public int getnAcMsgTp() {
	return nAcMsgTp;
}


public void setnAcMsgTp(int nAcMsgTp) {
	this.nAcMsgTp = nAcMsgTp;
}


public int getnAcErrNo() {
	return nAcErrNo;
}


public void setnAcErrNo(int nAcErrNo) {
	this.nAcErrNo = nAcErrNo;
}


public int getnAcCtxt() {
	return nAcCtxt;
}


public void setnAcCtxt(int nAcCtxt) {
	this.nAcCtxt = nAcCtxt;
}


public int getnAcSesn() {
	return nAcSesn;
}


public void setnAcSesn(int nAcSesn) {
	this.nAcSesn = nAcSesn;
}


public int getnAcRetn() {
	return nAcRetn;
}


public void setnAcRetn(int nAcRetn) {
	this.nAcRetn = nAcRetn;
}


public int getnAcRsvd() {
	return nAcRsvd;
}


public void setnAcRsvd(int nAcRsvd) {
	this.nAcRsvd = nAcRsvd;
}


/**
 * Passes the bytes, msgLen and tPrmt to MvcSdkNtv.CByteToAppCb and returns its result unchanged.
 * The object handed on is tPrmt, not this one, and msgLen is passed as given rather than taken
 * from msgBody.length.
 */
public int ByteToAppCb(byte[] msgBody,int msgLen,MvcSdkTAppCb tPrmt)
   {
       return MvcSdkNtv.CByteToAppCb(msgBody,msgLen,tPrmt);
   }



}
