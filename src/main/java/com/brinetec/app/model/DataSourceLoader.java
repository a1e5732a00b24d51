/*
 * Turns JSON text into the app's tree of DataSourceList, DataSourceObject and DataSourceValue
 * nodes, and keeps the data source and list task from the last load in static fields. load starts
 * a DataSourceListTask, whose result handler calls parseListResponse. That method either builds
 * the manager's currentSource or, on later pages, parses into a fresh node and appends its items
 * to the existing list. parseJsonObject and parseJsonArray call each other, so nested arrays and
 * objects become nested nodes.
 */
package com.brinetec.app.model;

import android.app.ProgressDialog;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceLoader {

	private static DataSourceManager currentDataSource;
	public static ProgressDialog progressDialog = null;
	
	static DataSourceListTask listTask = null;
	private static FileSelectionState listener = null;
	
	/**
	 * Load a remote data source list
	 */
	public static void load(ResultCallback dataSourceManager,
			DataSourceManager dataSource,
			DataSourceState registrationInfo,
			DataSourceParams params)
	{
		dataSource.getContext();
		currentDataSource = dataSource;
		// The new task replaces any earlier one in listTask; as with any AsyncTask, execute is to
		// be called from the UI thread.
		listTask = new DataSourceListTask(dataSourceManager, dataSource, registrationInfo, params);
		listTask.execute();
	}

	public static void parseJsonObject(JSONObject root, DataSourceObject linkedhash)
	{
		try {
		    for (Iterator<String> iter = root.keys(); iter.hasNext(); )
		    {
		    	String key = iter.next();
		    	Object value = root.get(key);
		    	// Ensure null values are interpreted as empty strings
		    	if (root.isNull(key))
		    		value = "";
				// Arrays and objects become new nodes filled recursively and stored under the same
				// key, while scalars, including the empty string from null, are wrapped as
				// DataSourceValue.
				if (value instanceof JSONArray) {
	    			DataSourceList items = new DataSourceList();
	    			parseJsonArray((JSONArray)value, items);
	    			linkedhash.values.put(key, items);
	    			continue;
				}
				else if (value instanceof JSONObject) {
					DataSourceObject mapped = new DataSourceObject();
	    			parseJsonObject((JSONObject)value, mapped);
	    			linkedhash.values.put(key, mapped);
		    		continue;
				}
				else if (value instanceof Object) {
					DataSourceValue mapped = new DataSourceValue(value);
		    		linkedhash.values.put(key, mapped);
		    		continue;
				}
				// Unhandled JSON type
				System.out.println("TMP DEBUG unhandled JSON key "+key+" type "+value.getClass());
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseJsonArray(JSONArray root, DataSourceList linkedlist)
	{
		try {
			// Elements keep their order; nested arrays and objects are parsed recursively into new
			// nodes and other values are wrapped as DataSourceValue.
			for (int i=0; i<root.length(); i++)
			{
				Object value = root.get(i);
    			if (value instanceof JSONArray) {
    				DataSourceList items = new DataSourceList();
    				parseJsonArray((JSONArray)value, items);
    				linkedlist.items.add(items);
    			}
    			else
					if (value instanceof JSONObject) {
						DataSourceObject items = new DataSourceObject();
		    			parseJsonObject((JSONObject)value, items);
		    			linkedlist.items.add(items);
					}
					else
					if (value instanceof Object) {
						DataSourceValue items = new DataSourceValue(value);
			    		linkedlist.items.add(items);
					}
					else
						// Unhandled JSON type
						System.out.println("TMP DEBUG unhandled JSON array entry "+value+" type "+value.getClass());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseListResponse(DataSourceManager dataSource, String content)
	{
	        try {
	        	if (content.startsWith("[")) {
		            JSONArray firstJSONResponse=new JSONArray(content);
		            // For a top-level array, mode is its element count; a page of 10 items sets
		            // mode to 10.
		            dataSource.mode = firstJSONResponse.length();
		        	if (dataSource.currentSource==null)
		        	{
		        		dataSource.currentSource = new DataSourceList();
	        			parseJsonArray(firstJSONResponse, (DataSourceList)dataSource.currentSource);
		        	}
		        	else
		        	{
		        		// On a later page the new array is parsed into its own list, which keeps
		        		// the old title, and its items are added after those already loaded.
		        		DataSourceList newlinkedlist = new DataSourceList();
		        		newlinkedlist.title = dataSource.currentSource.title;
	        			parseJsonArray(firstJSONResponse, newlinkedlist);
		        		DataSourceList currentTarget = dataSource.currentSource.toList();
		        		DataSourceList newTarget = newlinkedlist.toList();
		        		currentTarget.items.addAll(newTarget.items);
		        	}
	        	}
	        	else {
	        		JSONObject json=new JSONObject(content);
	        		// An object response sets mode from totalItems when present and to 0
	        		// otherwise, then merges through DataSourceList.append when a source already
	        		// exists.
	        		if (json.has("totalItems"))
	        			// List result carrying its item count
	        			dataSource.mode = json.getInt("totalItems");
	        		else
		        		dataSource.mode = 0;
	        		if (dataSource.currentSource == null) {
	        			dataSource.currentSource = new DataSourceObject();
	        			parseJsonObject(json, (DataSourceObject)dataSource.currentSource);
	        		}
	        		else
	        		{
	        			DataSourceObject newobject = new DataSourceObject();
	        			newobject.title = dataSource.currentSource.title;
	        			parseJsonObject(json, newobject);
	        			DataSourceList currentTarget = dataSource.currentSource.toList();
	        			DataSourceList newTarget = newobject.toList();
	        			currentTarget.append(newTarget);
	        		}
	        	}
	        }
	        catch(JSONException e){
	            Log.e("App Forge", "Invalid JSON content in parseDataSourceListResponse()");
	            e.printStackTrace();
	        }
	 }
}
