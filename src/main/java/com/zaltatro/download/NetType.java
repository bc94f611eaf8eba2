/*
 * Network kinds; useBlocks treats NET_2G specially when forced blocking is configured.
 */
package com.zaltatro.download;

/**
 * 网络类型
 */
public enum NetType {
	WIFI, NET_2G, NET_3G, UNKNOWN
}
