// Stand-in for the image loader library (obfuscated name com.a.a.c): loads a picture from an
// http(s) URL or a local file into an ImageView, through a disk cache keyed by the app key.
package com.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class c {

	private static final String TAG = "ImageLoader";
	/** Two background threads for the fetches; they end when idle. */
	private static final ThreadPoolExecutor fetcher = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	/** The last URL asked for each view, so a late answer for an older URL is dropped. */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();
	private static volatile String appKey = "";
	private static volatile File cacheRoot;
	private static Handler uiHandler;

	static {
		fetcher.allowCoreThreadTimeOut(true);
	}

	private c() {
	}

	/** Set the app key that names the cache folder. */
	public static void a(String key) {
		appKey = (key == null) ? "" : key;
	}

	/** Load url (http(s) or a local file path) into view, fading it in if asked. */
	public static void a(ImageView view, String url, boolean fade) {
		a(view, url, null, fade);
	}

	/** As a(view, url, fade); done, if not null, is run on the UI thread once the picture is shown. */
	public static void a(final ImageView view, final String url, final Runnable done, final boolean fade) {
		if (view == null || url == null)
			return;
		if (cacheRoot == null)
			cacheRoot = view.getContext().getCacheDir();
		final Handler handler = uiHandler();
		synchronized (requested) {
			requested.put(view, url);
		}
		fetcher.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeFile(fetch(url).getPath());
				} catch (IOException e) {
					Log.w(TAG, "Could not load " + url, e);
					return;
				}
				if (bitmap == null) {
					Log.w(TAG, "Not a picture: " + url);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requested) {
							if (!url.equals(requested.get(view)))
								return;
							requested.remove(view);
						}
						view.setImageBitmap(bitmap);
						if (fade) {
							AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
							animation.setDuration(400);
							view.startAnimation(animation);
						}
						if (done != null)
							done.run();
					}
				});
			}
		});
	}

	/** The path of the cached file for url, or null if it isn't cached. */
	public static String b(String url) {
		if (url == null)
			return null;
		File file = cacheFile(url);
		return file.exists() ? file.getPath() : null;
	}

	private static synchronized Handler uiHandler() {
		if (uiHandler == null)
			uiHandler = new Handler(Looper.getMainLooper());
		return uiHandler;
	}

	/** Bring url into the cache: a URL is fetched once, a local file is copied again each time (it may have changed). */
	private static File fetch(String url) throws IOException {
		File file = cacheFile(url);
		InputStream in;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			if (file.exists())
				return file;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				connection.disconnect();
				throw new IOException("HTTP " + status);
			}
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url);
		}
		File part = new File(file.getPath() + ".part");
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (!part.renameTo(file)) {
			part.delete();
			throw new IOException("Could not store " + file);
		}
		return file;
	}

	private static File cacheFile(String url) {
		File root = (cacheRoot != null) ? cacheRoot : new File(System.getProperty("java.io.tmpdir"));
		File dir = new File(root, "images-" + appKey);
		dir.mkdirs();
		return new File(dir, sha1(url));
	}

	private static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte value : digest)
				hex.append(String.format("%02x", value));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(text.hashCode());
		}
	}
}
