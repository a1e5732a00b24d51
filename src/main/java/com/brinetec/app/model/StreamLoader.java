package com.brinetec.app.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.model.AtomParser;
import com.brinetec.keycc8b1917.model.RssParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Loads an RSS or Atom feed in the background and hands it to a
 * {@link StreamCallback} on the UI thread. The last feed read is kept
 * in the cache directory and used when the network is not available.
 */
public class StreamLoader {
	private Context context;
	private StreamCallback callback;
	private String feedUrl;
	private AsyncTask<Void, Void, FeedModel> task = null;

	public StreamLoader(Context context, StreamCallback callback, String feedUrl) {
		this.context = context;
		this.callback = callback;
		this.feedUrl = feedUrl;
	}

	/** Starts loading, unless a load is already running or done */
	public void load() {
		// One load per loader: once finished, load() does nothing; only stop() on a running load
		// allows a new one.
		if (task != null)
			return;
		task = new AsyncTask<Void, Void, FeedModel>() {
			@Override
			protected FeedModel doInBackground(Void... params) {
				return fetchFeed();
			}

			@Override
			protected void onPostExecute(FeedModel feed) {
				// null means no feed was obtained from network or cache, or parsing failed.
				if (feed != null)
					callback.onFeedLoaded(feed);
				else
					callback.onLoadFailed();
			}
		};
		// The thread pool lets several loaders fetch in parallel instead of queueing on the serial
		// executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Cancels a running load; no callback is made for it */
	public void stop() {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			// After cancel, onPostExecute is never called for this task.
			task.cancel(true);
			task = null;
		}
	}

	FeedModel fetchFeed() {
		if (feedUrl == null || feedUrl.equals(""))
			return null;
		// The name comes from the URL's hash, e.g. hash 0x1a2b gives "feed_1a2b.xml"; URLs with
		// equal hashes share one file.
		File cacheFile = new File(context.getCacheDir(), "feed_" + Integer.toHexString(feedUrl.hashCode()) + ".xml");
		String xml = null;
		try {
			if (AppUtils.isNetworkAvailable(context)) {
				ByteArrayOutputStream bo = AppUtils.fetchXmlFile(feedUrl);
				if (bo != null) {
					// fetchXmlFile has turned the text into UTF-8: drop the declared encoding
					xml = bo.toString("UTF8").replaceFirst("^\\s*<\\?xml[^>]*\\?>", "");
					try (FileOutputStream out = new FileOutputStream(cacheFile)) {
						out.write(xml.getBytes("UTF8"));
					}
				}
			}
			// The cache is used when offline or when the download returned nothing.
			if (xml == null && cacheFile.exists()) {
				Log.v("BrineTec", "Feed " + feedUrl + " read from the cache");
				xml = new String(StateResolver.readAll(new FileInputStream(cacheFile)), "UTF8");
			}
		} catch (Exception e) {
			Log.e("BrineTec", "Unable to load feed " + feedUrl + ": " + e);
		}
		if (xml == null)
			return null;
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes("UTF8"));
			int feedTag = xml.indexOf("<feed");
			int rssTag = xml.indexOf("<rss");
			// The root tag found first decides: "<feed" before "<rss" means Atom, anything else,
			// even neither tag, goes to the RSS parser.
			if (feedTag != -1 && (rssTag == -1 || feedTag < rssTag))
				return new AtomParser().parseFeed(stream);
			return new RssParser().parseFeed(stream);
		} catch (Exception e) {
			Log.e("BrineTec", "Unable to parse feed " + feedUrl + ": " + e);
			return null;
		}
	}
}
