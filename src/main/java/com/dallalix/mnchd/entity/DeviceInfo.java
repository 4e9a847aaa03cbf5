/*
 * Holds one device's name, numeric id, stream count, online flag and stream type, all set by the
 * constructor. Afterwards only the stream count, the stream type and a selection index can change.
 * Name, id and online flag have getters only.
 */
package com.dallalix.mnchd.entity;

/**
 * 设备信息
 *
 */
public class DeviceInfo {

	private String deviceName;
	private int deviceId;
	private int streamNum;
	private boolean isOnLine;
	/**
	 * The constructor does not set this, so it starts at 0 until setSelectIndex is called.
	 */
	private int selectIndex;
	private int streamType;

	public DeviceInfo(String deviceName, int deviceId, int streamNum,
			boolean isOnLine, int streamType) {
		super();
		this.deviceName = deviceName;
		this.deviceId = deviceId;
		this.streamNum = streamNum;
		this.isOnLine = isOnLine;
		this.streamType = streamType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setStreamNum(int streamNum) {
		this.streamNum = streamNum;
	}

	public int getStreamNum() {
		return streamNum;
	}

	public boolean isOnLine() {
		return isOnLine;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * @return the streamType
	 */
	public int getStreamType() {
		return streamType;
	}

	/**
	 * @param streamType the streamType to set
	 */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
}
