/*
 * Network kind constants. NetWorkUtil returns 2G, 3G, wifi or unknown and compares the mobile
 * extra info with cmwap.
 */
package com.framework.utils;

/**
 * 网络类型
 * 
 * 
 */

public class NetworkType {
	public static final String NET_CMNET = "cmnet";
	public static final String NET_CMWAP = "cmwap";
	public static final String NET_2G = "2G";
	public static final String NET_3G = "3G";
	public static final String WIFI = "wifi";
	public static final String UNKNOWN = "unknown";
}
