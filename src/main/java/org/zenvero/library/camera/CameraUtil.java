package org.zenvero.library.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Picks camera sizes for SimpleCameraView and saves its captures.
 */
public class CameraUtil {

	private static CameraUtil instance;

	public static CameraUtil getInstance() {
		if (instance == null) {
			instance = new CameraUtil();
		}
		return instance;
	}

	private CameraUtil() {
	}

	public Camera.Size getPictureSize(List<Camera.Size> sizes, int minWidth) {
		return getSize(sizes, minWidth);
	}

	public Camera.Size getPreviewSize(List<Camera.Size> sizes, int minWidth) {
		return getSize(sizes, minWidth);
	}

	/**
	 * The smallest size whose short side covers minWidth (sizes are landscape, the view is
	 * portrait), else the largest one.
	 */
	private Camera.Size getSize(List<Camera.Size> sizes, int minWidth) {
		Camera.Size fit = null;
		Camera.Size largest = null;
		for (Camera.Size size : sizes) {
			int area = size.width * size.height;
			// With minWidth 720 over 1280x720 and 1920x1080, 1280x720 is chosen; minWidth 1200
			// fits neither, so 1920x1080 comes back.
			if (Math.min(size.width, size.height) >= minWidth && (fit == null || area < fit.width * fit.height)) {
				fit = size;
			}
			if (largest == null || area > largest.width * largest.height) {
				largest = size;
			}
		}
		// An empty list gives null.
		return fit != null ? fit : largest;
	}

	/**
	 * Writes the bitmap as a JPEG at filePath, creating its folder; false on failure.
	 */
	public boolean saveBitmap2JPG(String filePath, Bitmap bitmap) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		// If the folder can't be made, opening the stream fails and false comes back.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100; compress returns false when it could not write the image.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
