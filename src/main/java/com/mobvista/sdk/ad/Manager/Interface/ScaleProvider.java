/*
 * Supplies one float scale factor through its only method.
 */
package com.mobvista.sdk.ad.Manager.Interface;

public interface ScaleProvider {
	float getScale();
}
