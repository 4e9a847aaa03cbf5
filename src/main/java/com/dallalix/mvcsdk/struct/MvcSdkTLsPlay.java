/*
 * Holds a play request, made of a download URL and a window id, plus the reply's context, session,
 * return and reserved words, each behind a plain getter and setter.
 */
package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMvAssPlay
 */
public class MvcSdkTLsPlay {
	
                	    int         nMprWinId;           //窗口id, 类型u32；调用者->mosdk, 调用者填入
    		            	    
		                  //应答操作结果
		                int         nMprCtxt;           //上下文类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int         nMprSesn;           //操作类型(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int         nMprRetn;           //返回值(mosdk接口返回的错误)，mosdk->调用者, mosdk填入
		                int         nMprRsvd;           //预留
		                /**
		                 * Null until set; nothing here checks the URL's form or encoding.
		                 */
		                String      achMprUrl;          //下载url，utf8编码字符串>->mosdk, 调用者填入
		                public int getnMprWinId() {
							return nMprWinId;
				}
				public void setnMprWinId(int nMprWinId) {
							this.nMprWinId = nMprWinId;
				}
				/**
				 * getAchMoUrl and setAchMoUrl reach the same field, achMprUrl, as getAchMprUrl and
				 * setAchMprUrl, so a value set through either pair reads back through both.
				 */
				public String getAchMoUrl() {
					return achMprUrl;
				}
				public void setAchMoUrl(String achMprUrl) {
					this.achMprUrl = achMprUrl;
				}
				public String getAchMprUrl() {
					return achMprUrl;
				}
				public void setAchMprUrl(String achMprUrl) {
					this.achMprUrl = achMprUrl;
				}
				 public int getnMprCtxt() {
							return nMprCtxt;
				}
				public void setnMprCtxt(int nMprCtxt) {
							this.nMprCtxt = nMprCtxt;
				}
				public int getnMprSesn() {
					return nMprSesn;
				}
				public void setnMprSesn(int nMprSesn) {
					this.nMprSesn = nMprSesn;
				}
				public int getnMprRetn() {
					return nMprRetn;
				}
				public void setnMprRetn(int nMprRetn) {
					this.nMprRetn = nMprRetn;
				}
				public int getnMprRsvd() {
					return nMprRsvd;
				}
				public void setnMprRsvd(int nMprRsvd) {
					this.nMprRsvd = nMprRsvd;
				}
}
