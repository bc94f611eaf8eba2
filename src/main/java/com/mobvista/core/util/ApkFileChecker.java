package com.mobvista.core.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.zip.ZipFile;

import unnamed.FileUtil;

/** Checks and moves downloaded files. */
public final class ApkFileChecker {
	private ApkFileChecker() {
	}

	/** True when the file exists and is a zip archive holding an AndroidManifest.xml. */
	public static boolean isValid(String path) {
		if (!FileUtil.fileExists(path)) {
			return false;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			// Only the presence of the manifest entry is checked, not its content.
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (Exception e) {
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The MIME type told by the file's extension, the any-type pattern when unknown. */
	public static String getMimeType(String path) {
		String ext = "";
		int dot = path.lastIndexOf('.');
		// A dot in a folder name does not count: /a.b/file has no extension.
		if (dot >= 0 && dot > path.lastIndexOf('/')) {
			ext = path.substring(dot + 1).toLowerCase();
		}
		if ("apk".equals(ext)) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}

	/**
	 * False when the rename fails, for example across file systems.
	 */
	public static boolean renameFile(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	/** Deletes everything inside the directory; the directory itself stays. */
	public static void clearDirectory(String dirPath) {
		File[] files = dirPath == null ? null : new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				// Subfolders are emptied first because File.delete removes only empty folders.
				// Failed deletes are ignored.
				if (file.isDirectory()) {
					clearDirectory(file.getPath());
				}
				file.delete();
			}
		}
	}
}
