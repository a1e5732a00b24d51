/*
 * Plays sounds and moves recorded audio into external storage. playSound and stopSound share one
 * static player, so starting a sound releases the one before it. Push-notification sounds get a
 * separate player per call that releases itself on completion, and their file path is kept in
 * shared preferences. postMessage and postDefaultMessage hand what codes 1 and 2 to
 * BackgroundService.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.brinetec.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Date;

public class SoundUtils {
	/**
	 * Player last created by playSound; null once stopSound releases it.
	 */
	private static MediaPlayer player = null;

	public static void postMessage(String url) {
		Message message = Message.obtain(null, 1, url);
		BackgroundService.sendMessage(message);
	}
	public static void postDefaultMessage() {
		Message message = Message.obtain(null, 2, null);
		BackgroundService.sendMessage(message);
	}

	/**
	 * uri is a file path. Closing the stream after start is allowed because setDataSource has
	 * already returned with the descriptor.
	 */
	public static void playSound(String uri) {
		if (player != null) {
			stopSound();
		}

		Log.v("BrineTec", "Playing sound");

		try {
			player = new MediaPlayer();
			FileInputStream fd = new FileInputStream(uri);
			if (fd != null) {
				player.setDataSource(fd.getFD());
				player.prepare();
				player.start();
				fd.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopSound() {
		Log.v("BrineTec", "Stopping sound");

		if (player != null) {
			player.release();
			player = null;
		}
	}

	public static void savePushNotificationSound(Context context, String path) {
		// Mode 0 is private, and commit writes to disk before it returns.
		SharedPreferences settings = context.getSharedPreferences(AppUtils.getPrefsName(context), 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("pushNotificationSound", path);

		editor.commit();
	}

	public static String getPushNotificationSound(Context context) {
		SharedPreferences settings = context.getSharedPreferences(AppUtils.getPrefsName(context), 0);
		// An empty result makes playPushNotificationSound do nothing.
		return settings.getString("pushNotificationSound", "");
	}

	public static void playPushNotificationSound(Context context) {
		String path = getPushNotificationSound(context);
		if (!path.equals("")) {
			Log.v("BrineTec", "Playing push notification sound");
			try {
				MediaPlayer notificationPlayer = new MediaPlayer();
				// Each call gets its own player, released when playback ends so it does not
				// outlive the sound.
				notificationPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				FileInputStream fd = new FileInputStream(path);
				if (fd != null) {
					notificationPlayer.setDataSource(fd.getFD());
					notificationPlayer.prepare();
					notificationPlayer.start();
					fd.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Context must be an Activity. pathRecord is parsed as a content Uri, resolved to a file path,
	 * and the file is moved into the Music folder under a timestamped name. Returns the path
	 * relative to the storage root, or null on null input, unavailable storage, a failed move or
	 * any exception.
	 */
	public static String saveAudioRecord(Context context, String pathRecord) {
		if (pathRecord == null) {
			return null;
		}

		boolean available = AppUtils.isAvailable();
		if (!available)
			return null;

		Uri uriRecord = Uri.parse(pathRecord);

		String pictureFileName = null;
		Log.v("BrineTec", "Saving audio file to external music storage.");
		try {
			String originalPath = getDataPath((Activity)context, uriRecord);
			String extension = originalPath.substring(originalPath.lastIndexOf('.'));
			File originalFile = new File(originalPath);
			String suffix = DateFormat.getDateTimeInstance().format(new Date());
			suffix = suffix.replaceAll("[:/]", "-");
			pictureFileName = context.getString(R.string.app_name) + " - " + context.getString(R.string.record) + " " + 
					suffix + extension;
			String virtualPath = "/Music/" + pictureFileName;
			String realPath = Environment.getExternalStorageDirectory().getPath() + "/Music/";
			File realPathFile = new File(realPath);
			realPathFile.mkdirs();
			String realFileName = realPath + "/" + pictureFileName;

			if (!originalFile.renameTo(new File(realFileName)))
				return null;
			return virtualPath;
		} catch (Exception e) {
			Log.e("BrineTec", "Failure while saving audio record to SDCard.");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the DATA column of the first row, so the Uri must match a row.
	 */
	private static String getDataPath(Activity activity, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * A null context, a missing audio manager, vibrate mode and unknown ringer modes all count as
	 * silent.
	 */
	public static boolean isSilentMode(Context context) {
		if (context == null)
			return true;
		
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null)
			return true;
		
		switch (audioManager.getRingerMode())
	    {
	        case AudioManager.RINGER_MODE_VIBRATE: 
	        case AudioManager.RINGER_MODE_SILENT: 
	        	return true;
	        	
	    	case AudioManager.RINGER_MODE_NORMAL: 
	    		return false;

	        default:
	        	return true;
	    }
	}
}
