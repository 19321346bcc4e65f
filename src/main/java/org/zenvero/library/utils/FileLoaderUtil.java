package org.zenvero.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a path that can be read as a file.
 */
public class FileLoaderUtil {
	private FileLoaderUtil() {
	}

	/**
	 * A file Uri gives its path; a content Uri gives the media store's path, or else a copy of
	 * its content in the cache directory. Null when it can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Providers that lack this column or refuse the query throw; the exception is caught
			// so the copy below is tried.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The media store can name a file this app cannot read.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		// The name is fixed, so every pick overwrites the last copy and a path returned earlier
		// shows the new content.
		File picked = new File(context.getCacheDir(), "picked_file");
		return copy(context, uri, picked) ? picked.getPath() : null;
	}

	/**
	 * Copies the content at uri into file; false when it can't be read or written.
	 */
	public static boolean copy(Context context, Uri uri, File file) {
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			// A null stream from the resolver fails here and gives false.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
