package com.mobvista.tracking.storage;

import com.mobvista.core.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * A random id made on first use and kept in a file under the SDK's data folder, so it stays the
 * same across runs.
 */
public final class TrackIdStore {
	private static final String FILE_NAME = "trackid";
	private static String trackId;

	private TrackIdStore() {
	}

	public static synchronized String getTrackId() {
		if (trackId == null) {
			File file = new File(Constants.dataDir, FILE_NAME);
			try {
				if (file.exists()) {
					BufferedReader reader = new BufferedReader(new FileReader(file));
					try {
						// Only the first line is read; the id is written without a line break, so
						// that line is the whole id.
						trackId = reader.readLine();
					} finally {
						reader.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing, unreadable or blank file gives a new UUID. If writing fails the id still
			// holds for this run, but the next run makes another.
			if (trackId == null || trackId.trim().length() == 0) {
				trackId = UUID.randomUUID().toString();
				try {
					// Creates the data folder first, since FileWriter fails when the parent
					// directory does not exist.
					file.getParentFile().mkdirs();
					FileWriter writer = new FileWriter(file);
					try {
						writer.write(trackId);
					} finally {
						writer.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return trackId;
	}
}
