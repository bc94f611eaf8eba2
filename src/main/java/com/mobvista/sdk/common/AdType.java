/*
 * The ad formats, with defaultType as the fallback value.
 */
package com.mobvista.sdk.common;

public enum AdType {
	appwall, floatwall, full_screen, overlay, banner, defaultType
}
