package com.dallalix.mnchd.entity;

/**
 * 连接配置class
 *
 */
public class ConnectConfig {
	private int ncConnectLocalPort; 	//本地服务转发端口，用于登录
	private int ncConnectMapPort;		//目标服务器（nc）映射端口，用于登录
	private int mvsConnectLocalPort;   //本地服务转发端口，用于登录
	private int mvsConnectMapPort;		//目标服务器（mvs）映射端口，用于登录
	private int mvsStreamLocalPort;		//本地服务转发端口，用于流数据
	private int mvsStreamMapPort;		//目标服务器（mvs）映射端口，用于流数据
	private String nvrLocalIp;			//本地ip

	/**
	 * @return the ncConnectLocalPort
	 */
	public int getNcConnectLocalPort() {
		return ncConnectLocalPort;
	}

	/**
	 * @param ncConnectLocalPort the ncConnectLocalPort to set
	 */
	public void setNcConnectLocalPort(int ncConnectLocalPort) {
		this.ncConnectLocalPort = ncConnectLocalPort;
	}

	/**
	 * @return the ncConnectMapPort
	 */
	public int getNcConnectMapPort() {
		return ncConnectMapPort;
	}

	/**
	 * @param ncConnectMapPort the ncConnectMapPort to set
	 */
	public void setNcConnectMapPort(int ncConnectMapPort) {
		this.ncConnectMapPort = ncConnectMapPort;
	}

	public int getMvsConnectLocalPort() {
		return mvsConnectLocalPort;
	}

	public void setMvsConnectLocalPort(int mvsConnectLocalPort) {
		this.mvsConnectLocalPort = mvsConnectLocalPort;
	}

	public int getMvsConnectMapPort() {
		return mvsConnectMapPort;
	}

	public void setMvsConnectMapPort(int mvsConnectMapPort) {
		this.mvsConnectMapPort = mvsConnectMapPort;
	}

	/**
	 * @return the mvsStreamLocalPort
	 */
	public int getMvsStreamLocalPort() {
		return mvsStreamLocalPort;
	}

	/**
	 * @param mvsStreamLocalPort the mvsStreamLocalPort to set
	 */
	public void setMvsStreamLocalPort(int mvsStreamLocalPort) {
		this.mvsStreamLocalPort = mvsStreamLocalPort;
	}

	/**
	 * @return the mvsStreamMapPort
	 */
	public int getMvsStreamMapPort() {
		return mvsStreamMapPort;
	}

	/**
	 * @param mvsStreamMapPort the mvsStreamMapPort to set
	 */
	public void setMvsStreamMapPort(int mvsStreamMapPort) {
		this.mvsStreamMapPort = mvsStreamMapPort;
	}

	/**
	 * @return the nvrLocalIp
	 */
	public String getNvrLocalIp() {
		return nvrLocalIp;
	}

	/**
	 * @param nvrLocalIp the nvrLocalIp to set
	 */
	public void setNvrLocalIp(String nvrLocalIp) {
		this.nvrLocalIp = nvrLocalIp;
	}
}
