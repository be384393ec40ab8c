/*
 * Walks a directory tree and returns its .mp3 files as an in-memory cursor. Files come in the
 * order listFiles gives them, and each folder is searched as soon as it is met.
 */
package com.qh.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.File;

public class MusicData {
	/**
	 * The .mp3 files under path, in its folders too, as rows of _id, title and _data (the file's
	 * path).
	 */
	public static Cursor getMP3MusicInfo(Context context, String path) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "title", "_data" });
		addMP3(cursor, new File(path));
		return cursor;
	}

	private static void addMP3(MatrixCursor cursor, File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a path that is not a readable directory, and then nothing is
		// added.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				addMP3(cursor, file);
			} else if (name.toLowerCase().endsWith(".mp3")) {
				// The id is the row count so far, so ids run 0, 1, 2. The match ignores case, and
				// the title drops the last four characters, so Song.MP3 gives Song.
				cursor.addRow(new Object[] { cursor.getCount(), name.substring(0, name.length() - 4), file.getPath() });
			}
		}
	}
}
