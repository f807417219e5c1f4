package com.ixtetec.common.test;

/**
 * Device and app values the SDK test file can override. The constant names are the keys of the
 * file's "data" object.
 */
public enum TestDataType {
	APP_ID, TRACKER_ID, OS_VERSION, IMSI, IMEI, ANDROID_ID, WIFI_MAC
}
