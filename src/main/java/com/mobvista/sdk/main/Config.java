package com.mobvista.sdk.main;

/**
 * Process-wide flags; report requests read testServer every time getUrl is called, so changing it
 * affects later reports.
 */
public final class Config {
	public static boolean logEnabled = false;

	/**
	 * use test server or not
	 */
	public static boolean testServer = false;

	public static boolean offlineMode = false;
}
