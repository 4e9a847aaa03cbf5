package com.dallalix.mvcsdk.struct;

/**
 * MVC协议中
 * tMvMosIpa,
 * 操作对象，类型tMvMosIpa
 */
public class MvcSdkTGetDvc {
	
	//服务器IP地址，
	//字符串，如d.c.b.a；mosdk->client, mosdk填入
	String  chMdrSvrIp;

	//保留，
	//类型u16；mosdk->client, mosdk填入
	short wMdrRsvd;

	//服务器端口，
	//类型u16；mosdk->client, mosdk填入
	short wMdrSvrPort;
		


}
