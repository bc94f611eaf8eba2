/*
 * Holds one static, unsynchronized list shared by every user of this class.
 */
package com.mobvista.sdk.utils;

import java.util.ArrayList;

public final class ListHolder {
	public static ArrayList list = new ArrayList();
}
