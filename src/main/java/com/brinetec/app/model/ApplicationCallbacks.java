package com.brinetec.app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** File store: loads bitmaps from the application files and keeps the recent ones in memory */
public class ApplicationCallbacks {
	
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	
	/** Loads the bitmap at full size */
	public Bitmap loadBitmap(String path) {
		if (path == null)
			return null;
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null)
				cache.put(path, bitmap);
		}
		return bitmap;
	}
	
	/** Loads the bitmap subsampled to about the given size */
	public Bitmap loadBitmap(String path, int width, int height) {
		if (path == null || width <= 0 || height <= 0)
			return loadBitmap(path);
		String key = path + "@" + width + "x" + height;
		Bitmap bitmap = cache.get(key);
		if (bitmap == null) {
			bitmap = ImageUtils.decodeScaledBitmap(path, width, height);
			if (bitmap != null)
				cache.put(key, bitmap);
		}
		return bitmap;
	}
	
	/** Loads the bitmap subsampled to about the given size; callers scale it down further if needed */
	public Bitmap loadScaledBitmap(String path, int width, int height) {
		return loadBitmap(path, width, height);
	}
}
