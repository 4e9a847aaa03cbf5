package com.dallalix.mvcsdk.util;

public class SinoDetect {
	public static String WordEncodeCvt(byte[] abyWord) {
		return "";
	}
}
