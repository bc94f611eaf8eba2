/*
 * Holds one process-wide debug switch; log forwards to Log.d only while it is set.
 */
package unnamed;

import android.util.Log;

/**
 * 下载模块的调试日志
 */
public class DebugLog {

	private static boolean debug;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static boolean isEnabled() {
		return debug;
	}

	public static void log(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}
}
