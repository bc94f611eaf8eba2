/*
 * Callback interface with one method, onConnection, which takes nothing and returns nothing.
 */
package com.framework.download;

public interface OnDownloadServiceConnectionListener {
	public void onConnection();
}
