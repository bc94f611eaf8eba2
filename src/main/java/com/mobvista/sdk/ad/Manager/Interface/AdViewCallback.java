package com.mobvista.sdk.ad.Manager.Interface;

/**
 * Told by the manager whether a click opened Google Play or started a local download.
 */
public interface AdViewCallback {
	/**
	 * Exactly one of these two is called per handled click.
	 */
	void onGPDownload();

	void onLocalDownload();
}
