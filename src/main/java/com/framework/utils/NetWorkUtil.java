/*
 * Classifies the device's current connection and finds a local IP address. getNetworkType maps the
 * active network to wifi, 2G, 3G or unknown. isCmwap and isNetworkAvailable build on that result,
 * while getLocalIpAddress scans the network interfaces on its own.
 */
package com.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/***
 * 网络相关方法
 * 
 */

public class NetWorkUtil {
	private NetWorkUtil() {
	}

	/**
	 * 通过getSystemService获取当前网络的状态，判断当前网络是2G ,3G或者Wi-Fi。 无网络时返回unknown。
	 */
	public static String getNetworkType(Context context) {
		// Stays unknown when there is no active network.
		String netType = NetworkType.UNKNOWN;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conManager.getActiveNetworkInfo();

		if (netInfo == null) {
			return netType;
		}
		final int nType = netInfo.getType();
		// Any active network other than Wi-Fi falls through to the telephony radio type, even if
		// it is not a mobile connection.
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NetworkType.WIFI;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				netType = NetworkType.NET_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				netType = NetworkType.NET_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				netType = NetworkType.NET_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				netType = NetworkType.NET_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netType = NetworkType.NET_2G;
				break;
			// Every radio type not listed above, including an unknown one, counts as 3G; for
			// example, an LTE connection returns "3G".
			default:
				netType = NetworkType.NET_3G;
				break;
			}
		}
		return netType;
	}

	/**
	 * 判断是否是影响Http连接的WAP网络
	 * 
	 * @param context
	 * @return true:cmwap网络 flase:cmwap
	 *         以外的其他网络类型
	 */
	public static boolean isCmwap(Context context) {
		String type = getNetworkType(context);
		// Only a 2G result is checked further, so Wi-Fi, 3G and unknown return false at once.
		if (NetworkType.NET_2G.equals(type)) {
			try {
				ConnectivityManager connectivityManager;
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null) {
					NetworkInfo networkInfo = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (networkInfo != null && networkInfo.isConnected()) {
						// The mobile network's extra info must equal cmwap ignoring case, so
						// "CMWAP" also matches.
						if (NetworkType.NET_CMWAP.equalsIgnoreCase(networkInfo
								.getExtraInfo())) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				// An exception during the lookup is reported as not cmwap.
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断网络是否可用
	 * */
	public static boolean isNetworkAvailable(Context context) {
		String type = getNetworkType(context);
		// True for any type other than unknown, such as wifi, 2G or 3G.
		return !NetworkType.UNKNOWN.endsWith(type);
	}

	/** 获得本机IP地址 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (addresses.hasMoreElements()) {
					InetAddress ip = addresses.nextElement();
					// The first non-loopback address found is returned, and it may be IPv4 or
					// IPv6. Which one comes first follows the interface enumeration order.
					if (!ip.isLoopbackAddress()) {
						return ip.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Null when only loopback addresses exist or listing the interfaces fails.
		return null;
	}
}
