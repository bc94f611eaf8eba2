package com.mobvista.core.util;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package, since the SDK has no R class of its own.
 * 0 when there is no such resource.
 */
public final class ResUtil {
	private ResUtil() {
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	/**
	 * Names have no prefix: getLayoutId(context, "foo") finds the app's R.layout.foo.
	 */
	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
