/*
 * Holds one process-wide request queue and an image loader that caches decoded bitmaps in memory;
 * init must run once with a Context before get, and every request or image fetch then goes through
 * that shared queue.
 */
package org.zenvero.library.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
	/**
	 * Set only by init; later init calls keep the first instance and its Context.
	 */
	private static VolleyHelper instance = null;
	private RequestQueue requestQueue = null;
	private ImageLoader imageLoader = null;

	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> cache = null;

		public BitmapCache() {
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// The cache may hold up to an eighth of the heap limit in bytes, e.g. a 256 MB limit
			// allows 32 MB.
			int maxSize = maxMemory / 8;
			cache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Sizes entries in bytes to match maxSize, e.g. a 100x100 ARGB_8888 bitmap has
					// 400-byte rows and counts 40,000.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String key) {
			return cache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			cache.put(key, bitmap);
		}
	}

	private VolleyHelper(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
	}

	public void getImage(String imageUrl, ImageLoader.ImageListener listener) {
		imageLoader.get(imageUrl, listener);
	}

	public void getImage(String imageUrl, ImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
		imageLoader.get(imageUrl, listener, maxWidth, maxHeight);
	}

	public void getImage(String imageUrl, ImageLoader.ImageListener listener, int maxWidth, int maxHeigh, ImageView.ScaleType type) {
		imageLoader.get(imageUrl, listener, maxWidth, maxHeigh, type);
	}

	public void execute(Request request) {
		requestQueue.add(request);
	}

	public void cancel(Object tag) {
		requestQueue.cancelAll(tag);
	}

	public void stop() {
		// The instance stays registered after this, so later execute calls add to the stopped
		// queue.
		requestQueue.stop();
	}

	public static VolleyHelper get() {
		if (instance == null) {
			throw new RuntimeException("Volley Not Init !!!");
		}
		return instance;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new VolleyHelper(context);
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

}
