package com.dallalix.mnchd.entity;

/**
 * DeviceInfoParser类
 *
 */
public class DeviceInfoParser {
	
	/** 设备名 */
	private String deviceName = "";
	
	/** 设备id */
	private String deviceId = "";
	
	/** 流属性 */
	private String streamNum = "";
	
	/** 是否在线 */
	private String isOnLine = "";
	
	/** 默认构造函数 */
	public DeviceInfoParser() {
		
	}
	
	/**
	 * 构造函数，用字符串来初始化对象数据
	 * @param data String 字符串，不允许null值，数据的格式为
	 *               {deviceName:deviceId:streamNum:isOnLine}
	 */
	public DeviceInfoParser(String data) {
		this();
		parser(data);
	}
	
	/**
	 * 获得设备名
	 * @return String 设备名
	 */
	public String getDeviceName() {
		return deviceName;
	}
	
	/**
	 * 设置设备名
	 * @param deviceName String 设备名，不允许为null值
	 */
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	/**
	 * 获得设备ID
	 * @return String 设备ID
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * 设置设备ID
	 * @param deviceId String 设备ID，不允null值
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * 获得设备属性
	 * @return String 设备属性
	 */	
	public String getStreamNum() {
		return streamNum;
	}
	
	/**
	 * 设置设备属性
	 * @param streamNum String 设备属性，不允许为null值
	 */
	public void setStreamNum(String streamNum) {
		this.streamNum = streamNum;
	}
	
	/**
	 * 获得设备是否在线
	 * @return String 设备是否在线
	 */	
	public String getIsOnLine() {
		return isOnLine;
	}
	
	/**
	 * 设置设备是否在线
	 * @param isOnLine String 设备是否在线，不允许为null值
	 */
	public void setIsOnLine(String isOnLine) {
		this.isOnLine = isOnLine;
	}
	
	/**
	 * 解析字符串data，将data中相应的数据取出存入对应变量中
	 * @param data String 要解析的字符串，其数据格式为{deviceName:deviceId:streamNum:isOnLine}
	 */
	private void parser(String data) {
		int start = 0;
		int pos = 0;
		int len = data.length();
		
		for (pos = 0; pos < len; pos++) {
			if (data.charAt(pos) == ':') {
				break;
			}
		}
		deviceName = data.substring(start, pos);
		
		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == ':') {
				break;
			}
		}
		if (start < len) {
			deviceId = data.substring(start, pos);
		}
		
		start = pos + 1;
		for (pos = start; pos < len; pos++) {
			if (data.charAt(pos) == ':') {
				break;
			}
		}
		if (start < len) {
			streamNum = data.substring(start, pos);
		}
		
		// 最后一项取到行尾
		start = pos + 1;
		if (start < len) {
			isOnLine = data.substring(start, len);
		}
	}
	
	/**
	 * 生成含对应变量数据的字符串
	 * @return String 生成的字符串
	 */
	public String toString() {
	    StringBuilder sb = new StringBuilder(200);
	    sb.append(deviceName)
	      .append(':')
	      .append(deviceId)
	      .append(':')
	      .append(streamNum)
	      .append(':')
	      .append(isOnLine);
	    
	    return sb.toString();
	}
}
