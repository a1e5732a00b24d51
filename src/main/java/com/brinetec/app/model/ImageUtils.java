/*
 * Scales images down while decoding them, and moves picked pictures into external storage. Scaling
 * takes two passes: getSampleOptions reads only an image's bounds from one stream and picks an
 * integer inSampleSize, then scaleStream decodes a fresh stream with that size and re-encodes the
 * result as PNG bytes in memory. The bounds pass consumes its stream, so each caller opens or
 * builds the source twice. Failures are printed and come back as null rather than as an exception.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.brinetec.app.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

public class ImageUtils {
	protected static BitmapFactory.Options getSampleOptions(InputStream inputStream, int requestedSize) {
		return ImageUtils.getSampleOptions(inputStream, requestedSize, requestedSize);
	}

	/**
	 * Requested sizes must be positive because they divide the image size. The side with the
	 * larger integer ratio to its request drives the scale, which grows by one until that side
	 * divided by it no longer exceeds the request. A null result means the bounds could not be
	 * read.
	 */
	protected static BitmapFactory.Options getSampleOptions(InputStream inputStream, int requestedWidth, int requestedHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		BitmapFactory.decodeStream(inputStream, null, options);

		// Determine how much to scale down the image
		int scale = 1;
		// The decoder reports -1 for width or height when the stream is not a decodable image.
		if (options.outWidth == -1 || options.outHeight == -1)
			scale = -1;
		else {
			// If the image is no larger than the request on the driving side, neither branch runs
			// and scale stays 1, so the options decode at full size.
			if (options.outWidth/requestedWidth >= options.outHeight/requestedHeight && 
					options.outWidth > requestedWidth) {
				// Example: a 1000x500 image with a 200x200 request gives ratios 5 and 2, so width
				// drives; 1000/4 is 250, still over 200, and 1000/5 is 200, so scale stops at 5.
				while(options.outWidth/scale > requestedWidth)
				{
					scale++;
				}
			}
			else if (options.outHeight/requestedHeight > options.outWidth/requestedWidth &&
					options.outHeight > requestedHeight) {
				while(options.outHeight/scale > requestedHeight)
				{
					scale++;
				}
			}
		}

		BitmapFactory.Options scaleOptions = null;

		if (scale != -1)
		{
			scaleOptions = new BitmapFactory.Options();
			scaleOptions.inSampleSize = scale;
		}

		return scaleOptions;
	}

	/**
	 * Decodes inputStream with the given options and returns the bitmap re-encoded as PNG in a new
	 * in-memory stream. Null comes back when decoding yields no bitmap or throws.
	 */
	protected static InputStream scaleStream(Context context, InputStream inputStream, BitmapFactory.Options options) {
		InputStream bifis = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

			if (bitmap == null)
				inputStream.close();
			else {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 90 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
				byte[] bitmapdata = bos.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(bitmapdata);
				bifis = bais;

				inputStream.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return bifis;
	}

	/**
	 * Round-trips the bitmap through PNG bytes so it can use the same bounds-then-decode path.
	 * When the bounds cannot be read, the result is null, not the unscaled bitmap.
	 */
	public static InputStream bitmapToScaledStream(Context context, Bitmap bitmap, int requestedSize) {
		InputStream bitmapIS = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] tempdata = bos.toByteArray();
			InputStream inputStream = new ByteArrayInputStream(tempdata);
			BitmapFactory.Options options = ImageUtils.getSampleOptions(inputStream, requestedSize);
			inputStream.close();
			if (options != null) {
				// A second stream over the same bytes is needed because the bounds pass already
				// consumed the first one.
				inputStream = new ByteArrayInputStream(tempdata);
				bitmapIS = ImageUtils.scaleStream(context, inputStream, options);
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmapIS;
	}

	public static InputStream openScaledStream(Context context, Uri uri, int requestedSize) {
		return openScaledStream(context, uri, requestedSize, requestedSize);
	}

	/**
	 * Opens the content Uri twice through the content resolver, once for bounds and once for the
	 * scaled decode. If the bounds are unreadable, options is null and scaleStream decodes at full
	 * size, so a stream can still come back.
	 */
	public static InputStream openScaledStream(Context context, Uri uri, int requestedWidth, int requestedHeight) {
		if (uri == null) {
			return null;
		}
		InputStream bitmapIS = null;
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			if (inputStream != null) {
				BitmapFactory.Options options = ImageUtils
						.getSampleOptions(inputStream, requestedWidth, requestedHeight);
				inputStream.close();

				inputStream = context.getContentResolver().openInputStream(uri);
				if (inputStream != null) {
					bitmapIS = ImageUtils.scaleStream(context, inputStream, options);
					inputStream.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmapIS;
	}

	public static Bitmap decodeBitmap(InputStream is) {
		return (is == null)? null:BitmapFactory.decodeStream(is);
	}

	/**
	 * Treats uri as a local file path. Returns null if the file is absent, its bounds are
	 * unreadable or reading fails; otherwise returns the bitmap decoded from the sampled PNG copy.
	 */
	protected static Bitmap decodeScaledBitmap(String uri, int requestedWidth, int requestedHeight) {
		try {
			File file = new File(uri);
			if (file == null || file.exists() == false)
				return null;

			InputStream inputStream = new FileInputStream(file);
			BitmapFactory.Options options = ImageUtils
					.getSampleOptions(inputStream, requestedWidth, requestedHeight);
			inputStream.close();

			if (options == null)
				return null;

			inputStream = new FileInputStream(file);
			InputStream scaledStream = ImageUtils.scaleStream(null, inputStream, options);
			inputStream.close();
			Bitmap bitmap = decodeBitmap(scaledStream);

			return bitmap;
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Context must be an Activity because it is cast for managedQuery. The picked picture's file
	 * path comes from the MediaStore DATA column. The file is then moved into the Pictures folder
	 * on external storage under a timestamped name. Returns the path relative to the storage root,
	 * or null when storage is unavailable, the move fails or an exception is caught.
	 */
	public static String savePicture(Context context, Uri uriPicture) {
		String pictureFileName = null;
		if (uriPicture != null) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Activity activity = (Activity)context;
			Cursor cursor = activity.managedQuery(uriPicture, filePathColumn, null, null,
					null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Only the first row is read, so the Uri must match at least one row.
			cursor.moveToFirst();

			String pathPicture = cursor.getString(column_index);
			boolean available = AppUtils.isAvailable();
			if (available) {
				Log.v("BrineTec", "Saving picture file to external picture storage.");
				try {
					// The extension keeps its dot and is appended as is. A path with no dot makes
					// substring throw, and the catch turns that into a null result.
					String extension = pathPicture.substring(pathPicture.lastIndexOf('.'));

					File originalFile = new File(pathPicture);

					String suffix = DateFormat.getDateTimeInstance().format(new Date());
					// The locale-formatted date can contain colons and slashes, which would break
					// the file name or add directories, so they become dashes.
					suffix = suffix.replaceAll("[:/]", "-");
					String fileName = context.getString(R.string.app_name) + " - " + context.getString(R.string.picture) + " " + 
							suffix + extension;
					String virtualPath = "/Pictures/" + fileName;
					String realPath = Environment.getExternalStorageDirectory().getPath() + "/Pictures/";
					File realPathFile = new File(realPath);
					realPathFile.mkdirs();
					String realFileName = realPath + "/" + fileName;

					// renameTo moves the file rather than copying it; when it returns false the
					// original stays put and null is returned.
					if (originalFile.renameTo(new File(realFileName)))
						pictureFileName = virtualPath;
				} catch (Exception e) {
					Log.e("BrineTec", "Failure while saving picture to SDCard.");
					e.printStackTrace();
				}
			}
		}
		return pictureFileName;
	}
}
