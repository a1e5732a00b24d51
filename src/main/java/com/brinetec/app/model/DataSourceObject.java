package com.brinetec.app.model;

import java.util.LinkedHashMap;

/**
 * A data source object: named values, as a JSON object
 */
public class DataSourceObject extends DataSourceBaseObject {

	public LinkedHashMap<String, DataSourceBaseObject> values = new LinkedHashMap<String, DataSourceBaseObject>();

	/** The list held by this object (e.g. the items of a reply carrying "totalItems"), or null */
	@Override
	public DataSourceList toList() {
		for (DataSourceBaseObject value : values.values()) {
			if (value instanceof DataSourceList)
				return (DataSourceList)value;
		}
		return null;
	}
}
