package unnamed;

/**
 * @type 下载工具类
 * 
 */
public class DownloadUtils {

	/**
	 * 把下载的文件的长度格式化成字符串。
	 * 
	 * @param sizelen
	 *            传入的长度
	 * @return 返回文件长度的字符串，格式形如：1.1M
	 */
	public static String formatSize(long sizelen) {
		// Zero or negative lengths both print as "0M"; otherwise bytes become MiB with one
		// decimal, e.g. 1153434 bytes gives "1.1M".
		if (sizelen <= 0)
			return "0M";
		String returnValue = String.format("%.1f",
				sizelen / 1024f / 1024f);
		return new StringBuilder(returnValue).append("M").toString();
	}

	/**
	 * 字符串是否空。
	 * 
	 * @param value
	 * @return 空返回true,是空格也返回true,不是返回false
	 */
	public static boolean isBlank(String value) {
		// Null counts as blank, and so does a string of only whitespace.
		if (value == null) {
			return true;
		} else {
			String trimmed = value.trim();
			return trimmed.length() == 0;
		}
	}

}
