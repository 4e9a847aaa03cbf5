/*
 * A plain mutable holder with no checks: nothing keeps endTime at or after startTime, and both
 * stay 0 until set.
 */
package com.dallalix.mnchd.entity;

/**
 * 一段录像: 开始和结束时间, 当天的秒数
 */
public class PlayBackTimeLineData {
	private int startTime;
	private int endTime;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
}
