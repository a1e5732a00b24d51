package com.brinetec.app.model;

import android.util.Log;

import java.util.ArrayList;

/**
 * A data source list: items, as a JSON array
 */
public class DataSourceList extends DataSourceBaseObject {

	public ArrayList<DataSourceBaseObject> items = new ArrayList<DataSourceBaseObject>();

	public int size() {
		return items.size();
	}

	/** Append the items of another list (next page of a fetch) */
	public void append(DataSourceList other) {
		if (other != null)
			items.addAll(other.items);
	}

	@Override
	public DataSourceList toList() {
		return this;
	}

	public void dump() {
		Log.v("AppStudio", "DataSourceList " + title + ": " + items.size() + " items");
		for (int i = 0; i < items.size(); i++) {
			DataSourceBaseObject item = items.get(i);
			if (item instanceof DataSourceObject)
				Log.v("AppStudio", "  " + i + ": " + ((DataSourceObject)item).values.keySet());
			else if (item instanceof DataSourceValue)
				Log.v("AppStudio", "  " + i + ": " + ((DataSourceValue)item).value);
		}
	}
}
