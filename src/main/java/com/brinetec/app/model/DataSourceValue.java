package com.brinetec.app.model;

/**
 * A data source scalar value (string, number or boolean)
 */
public class DataSourceValue extends DataSourceBaseObject {

	public Object value;

	public DataSourceValue(Object value) {
		this.value = value;
	}
}
