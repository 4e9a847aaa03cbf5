/*
 * Holds the playback status reported in a callback: play state, total frame count, current
 * position, frame and bit rates, video size and the reply words. isChanged and copy work over a
 * subset of these fields, so a kept last-seen copy can be tested against a new report and then
 * updated from it.
 */
package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMv4PlayInfo
 */

public class MvcSdkTPlayInfo {
	                  //播放状态，见EMv4RsvrPlayStat，回调时从->调用者,mosdk填入
                	  int    nPiPlyStat;         
                	  //总帧数，回调时从->调用者,mosdk填入
                	  long   ddwPiNrTtl;         
                	  //播放位置,对应当前播放帧，类型u32，回调时从->调用者,mosdk填入；对IFrame类型无效
                	  int    nPiLseDat;          
                	  //帧率，类型u32，回调时从->调用者,mosdk填入；对常规视频无效
                	  int    nPiFrmRate;         
                	  //码率，类型u32，回调时从->调用者,mosdk填入；对常规视频无效
                	  int    nPiBitRate;         
                	  //视频宽度，类型u32，回调时从->调用者,mosdk填入；对视频有效，对IFrame类型无效
                	  int    nPiVidWid; 
                	  
                	  
                	  //视频高度，类型u32，回调时从->调用者,mosdk填入；对视频有效，对IFrame类型无效
                	  int    nPiVidHei;          
                	  
                	  
                	  //回调处理结果
                	  int        nPiCtxt;            //上下文类型(mosdk接口返回的错误)，回调时从->调用者，mosdk填入
                	  int        nPiSesn;            //操作类型(mosdk接口返回的错误)，回调时从->调用者，mosdk填入
                	  int        nPiRetn;            //返回值(mosdk接口返回的错误)，回调时从->调用者，mosdk填入
                	  int        nPiRsvd;            //预留
                	 /**
                	  * Returns true only when the play state or the total frame count differs;
                	  * position and all other fields are ignored. Example: if both have state 1
                	  * and total 500, positions 10 and 40 give false, while totals of 500 and 501
                	  * give true. netInfo must be non-null.
                	  */
                	 public boolean isChanged(MvcSdkTPlayInfo netInfo)
                	 {
                		 if ((nPiPlyStat != netInfo.nPiPlyStat) || (ddwPiNrTtl != netInfo.ddwPiNrTtl))
                		 		return true;
                		 		return false;
                	 }
                	  
                	 /**
                	  * Copies only state, total and position; the rates, video size and reply
                	  * words keep their old values. After a copy, isChanged against the same
                	  * source returns false, because both compared fields now match.
                	  */
                	 public void copy(MvcSdkTPlayInfo netInfo)
                	 {
                		 nPiPlyStat = netInfo.nPiPlyStat;
                		 ddwPiNrTtl = netInfo.ddwPiNrTtl;
                		 nPiLseDat  = netInfo.nPiLseDat;
                	 }
                	
                	 public int getnPiPlyStat() {
								return nPiPlyStat;
					}

					public void setnPiPlyStat(int nPiPlyStat) {
								this.nPiPlyStat = nPiPlyStat;
					}

					/**
					 * The total is a long while the position is an int, so a total above
					 * 2147483647 fits but a position that large does not.
					 */
					public long getDdwPiNrTtl() {
								return ddwPiNrTtl;
					}

					public void setDdwPiNrTtl(long ddwPiNrTtl) {
								this.ddwPiNrTtl = ddwPiNrTtl;
					}

					public int getnPiLseDat() {
								return nPiLseDat;
					}

					public void setnPiLseDat(int nPiLseDat) {
								this.nPiLseDat = nPiLseDat;
					}

					public int getnPiFrmRate() {
								return nPiFrmRate;
					}

					public void setnPiFrmRate(int nPiFrmRate) {
								this.nPiFrmRate = nPiFrmRate;
					}

					public int getnPiBitRate() {
								return nPiBitRate;
					}

					public void setnPiBitRate(int nPiBitRate) {
								this.nPiBitRate = nPiBitRate;
					}

					public int getnPiVidWid() {
								return nPiVidWid;
					}

					public void setnPiVidWid(int nPiVidWid) {
								this.nPiVidWid = nPiVidWid;
					}

					public int getnPiVidHei() {
								return nPiVidHei;
					}

					public void setnPiVidHei(int nPiVidHei) {
								this.nPiVidHei = nPiVidHei;
					}

					public int getnPiCtxt() {
								return nPiCtxt;
					}

					public void setnPiCtxt(int nPiCtxt) {
								this.nPiCtxt = nPiCtxt;
					}

					public int getnPiSesn() {
								return nPiSesn;
					}

					public void setnPiSesn(int nPiSesn) {
								this.nPiSesn = nPiSesn;
					}

					public int getnPiRetn() {
								return nPiRetn;
					}

					public void setnPiRetn(int nPiRetn) {
								this.nPiRetn = nPiRetn;
					}

					public int getnPiRsvd() {
								return nPiRsvd;
					}

					public void setnPiRsvd(int nPiRsvd) {
								this.nPiRsvd = nPiRsvd;
					}

    	 
	
}
