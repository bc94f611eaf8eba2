/*
 * True only for a non-blank path naming an existing regular file; directories and blank paths give
 * false.
 */
package unnamed;

import java.io.File;

public class FileUtil {

	public static boolean fileExists(final String filePath) {
		boolean exists = false;
		if(!DownloadUtils.isBlank(filePath)) {
			File file = new File(filePath);
			// 路径存在且是普通文件
			if(file.exists()) {
				if(file.isFile())
					exists = true;
			}
		}
		return exists;
	}

}
