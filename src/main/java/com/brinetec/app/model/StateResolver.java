package com.brinetec.app.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.brinetec.app.R;
import com.brinetec.controls.settings.ImageType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Images of forms: upload before the form is sent, and stored images ("mmdrst://name")
 */
public class StateResolver {

	/** Largest side of an uploaded image, in pixels */
	private static final int UPLOAD_SIZE = 800;

	/**
	 * Upload the image of a form field as a PNG (HTTP POST body), to the given web page, or
	 * to the application server's /remoting/uploadimage.php when url is null. The reply is
	 * read like the other remoting calls: "success" followed by the name of the stored file.
	 * @return the name to put in the form in place of the image, or null on failure
	 */
	public static String uploadImage(String url, Context context, ImageUploadRequest request) {
		byte[] image = readImage(context, request);
		if (image == null) {
			Log.e("AppCrafter", "uploadImage(): no image data to upload");
			return null;
		}
		// A URL that already has a query gets the fields appended with "&", otherwise "?" starts
		// one: "x/up.php?a=1" becomes "x/up.php?a=1&account=...".
		String target = (url != null ? url : request.serverUrl + "/remoting/uploadimage.php");
		target += (target.contains("?") ? "&" : "?") + "account=" + URLEncoder.encode(request.account);
		target += "&appkey=" + URLEncoder.encode(request.appKey);
		target += "&deviceID=" + URLEncoder.encode(request.deviceId);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(target).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "image/png");
			// Fixed-length streaming sends the body unbuffered and needs the exact byte count;
			// writing more or fewer bytes throws.
			connection.setFixedLengthStreamingMode(image.length);
			OutputStream out = connection.getOutputStream();
			out.write(image);
			out.close();
			// Any status but 200 is a failure, even other 2xx codes.
			if (connection.getResponseCode() != 200)
				return null;
			String reply = new String(readAll(connection.getInputStream()), "UTF-8").trim();
			if (!reply.startsWith("success"))
				return null;
			// Reply "success img_42.png" gives "img_42.png"; "success" alone gives an empty name,
			// not null.
			return reply.substring("success".length()).trim();
		} catch (Exception e) {
			Log.e("AppCrafter", "uploadImage() failed: " + e);
			return null;
		} finally {
			// Runs on success and failure alike, so the connection is always released.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Local file of a stored image "mmdrst://name" (in the application directory)
	 * @return the file path, or null if there is no such file
	 */
	public static String resolveFilePath(Context context, String url) {
		if (url == null || !url.startsWith("mmdrst://"))
			return null;
		String path = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + url.substring("mmdrst://".length());
		return new File(path).exists() ? path : null;
	}

	private static byte[] readImage(Context context, ImageUploadRequest request) {
		try {
			InputStream in = null;
			// Only PICTURE content given as a Uri is scaled to at most 800 pixels; if scaling
			// yields nothing, the original is read unscaled.
			if (request.imageType == ImageType.PICTURE && request.content instanceof Uri) {
				in = ImageUtils.openScaledStream(context, (Uri)request.content, UPLOAD_SIZE);
				if (in == null)
					in = context.getContentResolver().openInputStream((Uri)request.content);
			}
			else if (request.content instanceof Bitmap) {
				in = ImageUtils.bitmapToScaledStream(context, (Bitmap)request.content, UPLOAD_SIZE);
				// Without a scaled stream the bitmap is sent full size as PNG; PNG ignores the
				// quality 90.
				if (in == null) {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					((Bitmap)request.content).compress(Bitmap.CompressFormat.PNG, 90, png);
					return png.toByteArray();
				}
			}
			// Any other content gives null, which uploadImage reports as no image data.
			return in == null ? null : readAll(in);
		} catch (Exception e) {
			Log.e("AppCrafter", "uploadImage(): cannot read the image: " + e);
			return null;
		}
	}

	/**
	 * Reads to the end of the stream and closes it, also when reading fails.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
