/*
 * Slash-prefixed directory names. The crash, capture and record folders are all built on
 * NEW_NVR_PATH, so changing that one value moves all three.
 */
package com.dallalix.mnchd.utils;

/**
 * SD卡上的目录
 */
public class Constant {
	public static final String OLD_NVR_PATH = "/MNCHD";
	public static final String NEW_NVR_PATH = "/NVR";
	public static final String CRASH_PATH = NEW_NVR_PATH + "/crash";
	public static final String CAPTURE_PATH = NEW_NVR_PATH + "/capture";
	public static final String RECORD_PATH = NEW_NVR_PATH + "/record";
}
