/*
 * Carries the parameters for a server login together with device details: server IP and port,
 * stream port, account and password, app and storage paths, device model, maker and MAC address,
 * NVR id, registration type, and context and session words. Each field has one getter and one
 * setter that store the value as given.
 */
package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMvMosIpa,
 * 操作对象，类型tMvMosIpa
 */
public class MvcSdkTLoginInfo {
	int     nAliCtxt;           //上下文类型(mosdk接口返回的错误)，mosdk->client, mosdk填入  
	int nAliSesn;//操作类型(mosdk接口返回的错误)，mosdk->client, mosdk填入  
    String achAliSvrIp;           //服务器IP地址，字符串，如d.c.b.a；mosdk->client, mosdk填入
    int     nAliSvrPort;        // 服务器端口，类型u32；mosdk->client, mosdk填入

    /**
     * All String fields are null until their setters run, since no constructor sets them.
     */
    String achModel;			//设备型号名
    String achManufacturer;	//设备生产商 
    String MacAddress;		//设备MAC地址 
    String achSDPath;		//设备存储路径，安卓平台存储卡存储路径 
    String achAliUser;          //登录帐号
    String achAliPswd;          //登录密码
    String achAliAppPath;         //应用程序路径，utf8编码
    String achNVRId;                // NVRID, 字符串utf8编码 
    int     nAliStrPort;        // streamserver端口，类型u32；mosdk->client, mosdk填入
    int     nNVRRegtype;        //0：auto  1：NVR
    /**
     * Some accessor names do not follow their fields: GetSDPath and SetSDPath use achSDPath,
     * getModel and setModel use achModel, and getManufacturer and setManufacturer use
     * achManufacturer.
     */
    public String GetSDPath(){
    	return achSDPath;
    }
    public void SetSDPath(String path){
    	achSDPath=path;
    }
    public String getModel(){
    	return achModel;
    }
    public void setModel(String Model){
    	achModel=Model;
    }
    public void setManufacturer(String Manufac){
    	achManufacturer=Manufac;
    }
     public String getManufacturer(){
    	return achManufacturer;
    }
    public String getMacAddress(){
    	return MacAddress;
    }
    /**
     * This setter starts with a capital S, unlike getMacAddress.
     */
    public void SetMacAddress(String inMacAddr){
    	MacAddress =inMacAddr;
    }
	public String getAchAliSvrIp() {
		return achAliSvrIp;
	}
	public void setAchAliSvrIp(String achAliSvrIp) {
		this.achAliSvrIp = achAliSvrIp;
	}
	public int getnAliSvrPort() {
		return nAliSvrPort;
	}
	public void setnAliSvrPort(int nAliSvrPort) {
		this.nAliSvrPort = nAliSvrPort;
	}
	public int getnAliStrPort(){
		return nAliStrPort;
	}
	/**
	 * nAliStrPort is separate from nAliSvrPort; setting one leaves the other as it was.
	 */
	public void setnAliStrPort(int nAliStrPort){
		this.nAliStrPort=nAliStrPort;
	}
	public String getAchAliUser() {
		return achAliUser;
	}
	public void setAchAliUser(String achAliUser) {
		this.achAliUser = achAliUser;
	}
	public String getAchAliPswd() {
		return achAliPswd;
	}
	public void setAchAliPswd(String achAliPswd) {
		this.achAliPswd = achAliPswd;
	}

	public String getAchAliAppPath() {
		return achAliAppPath;
	}
	public void setAchAliAppPath(String achAliAppPath) {
		this.achAliAppPath = achAliAppPath;
	}
	
	public int getnAliCtxt() {
		return nAliCtxt;
	}
	public void setnAliCtxt(int nAliCtxt) {
		this.nAliCtxt = nAliCtxt;
	}
	public int getnAliSesn() {
		return nAliSesn;
	}
	public void setnAliSesn(int nAliSesn) {
		this.nAliSesn = nAliSesn;
	}
	public String getAchNVRId() {
		return achNVRId;
	}
	public void setAchNVRId(String achNVRId) {
		this.achNVRId = achNVRId;
	}	
	public int getnNVRRegtype(){
		return nNVRRegtype;
	}
	/**
	 * 0 means auto and 1 means NVR; any other int is stored without complaint.
	 */
	public void setnNVRRegtype(int nNVRRegtype){
		this.nNVRRegtype=nNVRRegtype;
	}
}
