package com.dallalix.mnchd.entity;

/**
 * DeviceServer类
 * 
 */
public class DeviceServer {

	/** 设备名称 */
	private String deviceAliasName = "";

	/** 注册方式 */
	private String registerType = "";

	/** ip地址 */
	private String ipAddress = "";

	/** 端口号 */
	private String port = "";

	/** 域名 */
	private String ddnsUrl = "";

	/** 登录用户名 */
	private String username = "";

	/** 登录密码 */
	private String password = "";

	/** 默认构造函数 */
	public DeviceServer() {

	}

	/**
	 * 构造函数，用字符串来初始化对象数据
	 * 
	 * @param data
	 *            String 字符串，不允许null值，数据的格式为
	 *            {deviceAliasName|registerType|ipAddress|port|ddnsUrl
	 *            |username|password}
	 */
	public DeviceServer(String data) {
		this();
		parser(data);
	}

	/**
	 * 获得设备名称
	 * 
	 * @return String 设备名
	 */
	public String getDeviceAliasName() {
		return deviceAliasName;
	}

	/**
	 * 设置设备名
	 * 
	 * @param deviceAliasName
	 *            String 设备名称，不允许为null值
	 */
	public void setDeviceAliasName(String deviceAliasName) {
		this.deviceAliasName = deviceAliasName;
	}

	/**
	 * 获取注册方式
	 * 
	 * @return String 注册方式
	 */
	public String getRegisterType() {
		return registerType;
	}

	/**
	 * 设置注册方式
	 * 
	 * @param registerType
	 *            String 注册方式，不允许null值
	 */
	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	/**
	 * 获得ip地址
	 * 
	 * @return String ip地址
	 */
	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * 设置ip地址
	 * 
	 * @param ipAddress
	 *            String ip地址，不允null值
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * 获取端口
	 * 
	 * @return String 端口号
	 */
	public String getPort() {
		return port;
	}

	/**
	 * 设置端口
	 * 
	 * @param port
	 *            端口号，不允许为null值
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * 获得域名地址
	 * 
	 * @return String 域名
	 */
	public String getDdnsUrl() {
		return ddnsUrl;
	}

	/**
	 * 设置域名
	 * 
	 * @param ddnsUrl
	 *            域名，不允许为null值
	 */
	public void setDdnsUrl(String ddnsUrl) {
		this.ddnsUrl = ddnsUrl;
	}

	/**
	 * 获得登录用户名
	 * 
	 * @return String 登录用户名
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 设置登录用户名
	 * 
	 * @param username
	 *            String 登录用户名，不允许为null值
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 获取登录密码
	 * 
	 * @return String 登录密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置登录密码
	 * 
	 * @param password
	 *            String 登录密码，不允许为null值
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 解析字符串data，将data中相应的数据取出存入对应变量中
	 * 
	 * @param data
	 *            String 要解析的字符串，其数据格式为
	 *            {deviceAliasName|registerType|ipAddress|port|ddnsUrl
	 *            |username|password}
	 */
	private void parser(String data) {
		int start = 0;
		int pos = 0;
		int len = data.length();

		for (pos = 0; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		deviceAliasName = data.substring(start, pos);

		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		if (start < len) {
			registerType = data.substring(start, pos);
		}

		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		if (start < len) {
			ipAddress = data.substring(start, pos);
		}

		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		if (start < len) {
			port = data.substring(start, pos);
		}

		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		if (start < len) {
			ddnsUrl = data.substring(start, pos);
		}

		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == '|') {
				break;
			}
		}
		if (start < len) {
			username = data.substring(start, pos);
		}

		// 最后一项取到行尾
		start = pos + 1;
		if (start < len) {
			password = data.substring(start, len);
		}

	}

	/**
	 * 生成含对应变量数据的字符串
	 * 
	 * @return String 生成的字符串
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append(deviceAliasName).append('|').append(registerType).append('|')
				.append(ipAddress).append('|').append(port).append('|')
				.append(ddnsUrl).append('|').append(username).append('|')
				.append(password);

		return sb.toString();
	}
}
