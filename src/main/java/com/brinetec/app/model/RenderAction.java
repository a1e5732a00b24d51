/*
 * Fetches a news feed on a background task and turns it into a data source list, one object of
 * values per entry. On the UI thread, a non-blank title given in the request replaces the feed's
 * own title, and complete() passes the list to the manager. An empty URL or no network yields an
 * empty list, not an error.
 */
package com.brinetec.app.model;

import android.os.AsyncTask;
import android.util.Log;

import com.brinetec.keycc8b1917.model.AtomParser;
import com.brinetec.keycc8b1917.model.RssParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * "newsfeed:url|title": the entries of an RSS or Atom feed, as a list of objects with the
 * values title, link, summary, content, thumbnail, published and categories
 */
public class RenderAction extends DataSourceAction {

	@Override
	public void perform(final DataSourceManager manager) {
		final String url = manager.getState().request.getParam(0);
		final String title = manager.getState().request.getParam(1);
		new AsyncTask<Void, Void, DataSourceList>() {
			@Override
			protected DataSourceList doInBackground(Void... params) {
				if (url == null || url.equals("") || !AppUtils.isNetworkAvailable(manager.getContext()))
					return new DataSourceList();
				ByteArrayOutputStream content = AppUtils.fetchTextFile(AppUtils.encodeWholeUrl(url));
				// A null result marks a failed fetch, which onPostExecute logs before substituting
				// an empty list.
				if (content == null)
					return null;
				byte[] bytes = content.toByteArray();
				// The bytes are kept so the same content can be parsed again by the Atom parser
				// when the RSS parser returns null.
				FeedModel feed = new RssParser().parseFeed(new ByteArrayInputStream(bytes));
				if (feed == null)
					feed = new AtomParser().parseFeed(new ByteArrayInputStream(bytes));
				return toList(feed);
			}

			@Override
			protected void onPostExecute(DataSourceList result) {
				if (result == null) {
					Log.e("AppStudio", "News feed " + url + " could not be read");
					result = new DataSourceList();
				}
				if (title != null && !title.trim().equals(""))
					result.title = title.trim();
				complete(manager, result);
			}
		}.execute();
	}

	static DataSourceList toList(FeedModel feed) {
		DataSourceList list = new DataSourceList();
		if (feed == null || feed.entries == null)
			return list;
		// The title is set here and may be overridden in onPostExecute.
		list.title = feed.title;
		for (FeedEntry entry : feed.entries) {
			DataSourceObject item = new DataSourceObject();
			item.values.put("title", new DataSourceValue(entry.title));
			item.values.put("link", new DataSourceValue(entry.link));
			item.values.put("summary", new DataSourceValue(entry.summary));
			item.values.put("content", new DataSourceValue(entry.content));
			item.values.put("thumbnail", new DataSourceValue(entry.thumbnail));
			// seconds since the epoch, shown as a date by the templates
			item.values.put("published", new DataSourceValue(entry.published == null ? "" : "date://" + entry.published.getTime() / 1000));
			// Categories become a nested list of values, so a template path such as categories.0
			// reads the first one.
			DataSourceList categories = new DataSourceList();
			for (String category : entry.categories)
				categories.items.add(new DataSourceValue(category));
			item.values.put("categories", categories);
			list.items.add(item);
		}
		return list;
	}
}
