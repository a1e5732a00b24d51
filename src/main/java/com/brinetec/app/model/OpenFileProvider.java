/*
 * Content provider that only serves reads. openFile strips the path prefix, parses what is left as
 * a URI and reopens it read-only through the app's ContentResolver, whatever mode is asked. Every
 * other operation returns null or zero.
 */
package com.brinetec.app.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

/** Serves content://com.brinetec.keycc8b1917/DELIM<uri>, the file given to the viewer of an openfile: action, read-only */
public class OpenFileProvider extends ContentProvider {
	
	@Override
	public boolean onCreate() {
		return true;
	}
	
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The encoded path is used so the embedded URI keeps its escapes. A path shorter than the
		// prefix makes substring throw.
		Uri fileUri = Uri.parse(uri.getEncodedPath().substring("/DELIM".length()));
		return getContext().getContentResolver().openFileDescriptor(fileUri, "r");
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
