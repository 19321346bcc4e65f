package org.zenvero.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading helpers.
 */
public class BmpUtil {
	private BmpUtil() {
	}

	/**
	 * The image at path scaled to exactly width x height; null when it can't be decoded. It is
	 * sampled down first so a large photo is never loaded whole.
	 */
	public static Bitmap getSolidSizeByPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles while the halved image still covers the target: 4000x3000 aimed at 500x400 stops
		// at 4 and decodes 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null) {
			return null;
		}
		Bitmap solid = Bitmap.createScaledBitmap(bmp, width, height, true);
		// createScaledBitmap can return the source itself when the size already matches, so only a
		// different bitmap is recycled.
		if (solid != bmp) {
			bmp.recycle();
		}
		return solid;
	}
}
