package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brinetec.keycc8b1917.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Code used to save video details.
 */
public class VideoStorage{

	/**
	 * Saves a video contained in a given uri.
	 * @param context
	 * @param uri
	 * @return String that correspond to the saved file path, null if failed.
	 */
	public static String saveVideo(Context context, Uri uri){
		// context must be an Activity, because managedQuery is called on it.
		String result = null;
		if(uri != null){
			String[] proj = { MediaStore.Video.Media.DATA };
			Cursor cursor = ((Activity)context).managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
			cursor.moveToFirst();
			String videoPath = cursor.getString(column_index);
			
			if(AppUtils.isAvailable()) {
				Log.v("BrineTec", "Saving video file to external video storage.");
				
				try {
					// Extract video format
					String videoFormat = videoPath.substring(videoPath.lastIndexOf('.'));
					
					// Move video to a new location.
					File videoFile = new File(videoPath);
					
					String df = DateFormat.getDateTimeInstance().format(new Date());
					// Date formats can contain '/' and ':'. Replacing them keeps the date from
					// adding path levels or invalid characters to the file name.
					df = df.replaceAll("[:/]", "-");
					
					String movieFileName = context.getString(R.string.app_name) + " - " + context.getString(R.string.video) + " " + df + videoFormat;
					
					String moviesFolder = "/Movies/";
					String path = Environment.getExternalStorageDirectory().getPath();
					File newFile = new File(path + moviesFolder);
					newFile.mkdirs();
					newFile = new File(path + moviesFolder + "/" + movieFileName);
					
					// The file is moved, not copied. renameTo fails across file systems, and then
					// null is returned. On success the result is relative to the external storage
					// root, not an absolute path.
					if (videoFile.renameTo(newFile))
						result = moviesFolder + movieFileName;
				} catch (Exception e) {
					Log.e("BrineTec", "Failure while saving video to SDCard.");
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
