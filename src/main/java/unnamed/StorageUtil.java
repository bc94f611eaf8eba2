package unnamed;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储卡工具
 */
public class StorageUtil {

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when the external storage has at least size bytes free.
	 */
	public static boolean hasEnoughSpace(long size) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are long, so large cards do not overflow.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() >= size;
	}
}
