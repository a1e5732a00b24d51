/*
 * Gathers static helpers for app files, device identity, formatting, network fetches and startup.
 * initAppState is the central step: once until shutdown or clearInitialized resets the flag, it
 * sets the base directory, picks the bundled or downloaded project configuration by lastModified,
 * and wires the parsed project, state machine, update manager, ad config and file store into the
 * application's GlobalState. Path helpers build on baseDir, which only initAppState assigns. The
 * device id is cached in a static field after its first lookup and persisted in preferences.
 */
package com.brinetec.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDImageView;
import com.brinetec.keycc8b1917.model.ConfigParser;
import com.brinetec.keycc8b1917.services.AppBackgroundService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/** Class providing useful utility methods. */
@SuppressWarnings("unused")
public class AppUtils 
{
	/**
	 * Set during initAppState to the value of getPrefsName.
	 */
	private static String prefsDirPath = null;
	/**
	 * Cached device id; empty until initDeviceId runs, which getDeviceId2 triggers lazily.
	 */
	private static String deviceId = "";
	
	/**
	 * baseDir is assigned only in initAppState, so paths built here are meant to be used after it
	 * has run.
	 */
	public static String getBaseDir() {
		return baseDir + "/" + ".brinetec";
	}
	
	/**
	 * Absolute internal files directory of the app, assigned in initAppState.
	 */
	private static String baseDir = "";

	/**
	 * Takes the text from the last dot, then cuts at the first ? and then the first %; e.g.
	 * "a/b.mp4?x=1" gives ".mp4" with the dot kept, and text with no dot gives "".
	 */
	public static String getFileExtension(String url) {
		String extension = "";
		
		if(url.lastIndexOf(".") == -1) return extension;
		
		extension = url.substring(url.lastIndexOf("."));
		
		if(extension.indexOf("?") > -1) {
			extension = extension.substring(0, extension.indexOf("?"));
		}
		if(extension.indexOf("%") > -1) {
			extension = extension.substring(0,extension.indexOf("%"));
		}
		
		if(extension == null) extension = "";
		
		return extension;
	}

	/**
	 * Rebuilds the URL through the multi-argument URI constructor, which percent-quotes illegal
	 * characters per component; e.g. a space in the path becomes %20. Any parse failure is printed
	 * and the empty string is returned.
	 */
	public static String encodeUrl(String strURL) {
		String encodedURL = "";
		try {
			URL url = new URL(strURL);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url
					.getHost(), url.getPort(), url.getPath(), url.getQuery(),
					url.getRef());
			uri.toURL(); // throws if the URI is not a valid URL
			encodedURL = uri.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedURL;
	}

	/**
	 * Reads the default display's metrics on each call; nothing is cached.
	 */
	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * Guards initAppState's one-time setup; cleared by shutdown, clearInitialized, and by
	 * initAppState itself when the downloaded config cannot be opened.
	 */
	private static boolean initialized = false;
	/**
	 * Kept so shutdown can stop it; created in initAppState.
	 */
	private static UpdateManager updateManager = null;

	/**
	 * Stops the update manager if one exists and clears the flag so the next initAppState call
	 * runs full setup again.
	 */
	public static void shutdown() {
		if (updateManager != null) {
			updateManager.stop();
		}
		initialized = false;
	}
	
	/**
	 * Resolved once at class load by reflection; null when Activity has no
	 * overridePendingTransition(int, int), in which case overrideTransition does nothing.
	 */
	private static final Method overridePendingTransitionMethod = findOverrideTransitionMethod();

	/**
	 * getAppDirPath already ends in a separator, so file is appended directly as a relative name.
	 */
	public static String getAppFilePath(Context context, String file) {
		return getAppDirPath(context.getString(R.string.app_key)) + file;
	}

	/**
	 * Returns a file Uri only when the resolved file exists; an empty path or missing file gives
	 * null. path must not be null.
	 */
	public static Uri getAppFileUri(Activity activity, String path) {
		Uri uri = null;
		if(!path.equals("")) {
			path = getAppDirPath(activity.getString(R.string.app_key)) + path;
			File file = new File(path);
			if (file.exists())
				uri = Uri.fromFile(file);
		}
		
		return uri;
	}

	/**
	 * Resolves path under the app directory and shows the bitmap loaded by the file store; a
	 * missing file or null bitmap leaves the view unchanged. The context must be an Activity,
	 * since initAppState casts it.
	 */
	public static void loadImageInto(Context context, String path,
			ImageView imageView, boolean fade) {
		if (path == null || path.equals(""))
			return;
		GlobalState appContext = AppUtils.initAppState(context);
		
		try {
			path = getAppDirPath(context.getString(R.string.app_key)) + path;
			File file = new File(path);
			if (file.exists()) {
				Bitmap bmp = appContext.getFileStore().loadBitmap(path);
				if (bmp != null) {
					// Both branches set the bitmap; fade only adds fading edges, and only when the
					// view is an MMDImageView.
					if(fade == false)
						imageView.setImageBitmap(bmp);
					else {
						imageView.setImageBitmap(bmp);
						if( imageView instanceof MMDImageView)
							((MMDImageView)imageView).setDrawFadingEdges();
					}
				}
			}
		} catch (OutOfMemoryError ee) {
			// Out of memory is swallowed here: the view just gets a transparent background and the
			// error is logged.
			imageView.setBackgroundColor(Color.TRANSPARENT);
			Log.e("BrineTec", "Out of memory error while setting icon.");
			ee.printStackTrace();
		} 
	}

	/**
	 * Always true; VideoStorage checks it before moving a video.
	 */
	public static boolean isAvailable() {
		return true;
	}

	/**
	 * Logs Build brand, manufacturer, model, device and product; called on the first initAppState.
	 */
	public static void logBuildInfo() {
		String brand = Build.BRAND;
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String device = Build.DEVICE;
		String product = Build.PRODUCT;

		Log.i("BrineTec", "BUILD Information:");
		Log.i("BrineTec", "Brand: " + brand);
		Log.i("BrineTec", "Manufacturer: " + manufacturer);
		Log.i("BrineTec", "Model: " + model);
		Log.i("BrineTec", "Device: " + device);
		Log.i("BrineTec", "Product: " + product);
	}
	
	/**
	 * Layout is baseDir/.brinetec/key/ with a trailing separator; e.g. baseDir "/data/files" and
	 * key "k1" give "/data/files/.brinetec/k1/".
	 */
	public static String getAppDirPath(String key) {
		return getBaseDir() + File.separator + key + File.separator;
	}
	
	public static boolean hasConfigFile(String key) {
		File file = new File(getConfigFilePath(key));
		return file.exists();
	}
	
	/**
	 * The downloaded configuration lives at this fixed name inside the key's directory;
	 * hasConfigFile tests the same path.
	 */
	public static String getConfigFilePath(String key) {
		return getAppDirPath(key) + "MyeAppConfig.xml";
	}

	/**
	 * Creates the destination's parent folders and copies in 1 KB chunks. A failure during the
	 * copy loop returns false, while a failure opening either stream propagates as IOException.
	 * Both streams are closed in finally.
	 */
	public static boolean copyFile(File sourceFile, File destinationFile) throws IOException {
		int bufferSize = 1024;

		destinationFile.getParentFile().mkdirs();
		FileInputStream fileInputStream = new FileInputStream(sourceFile);
		FileOutputStream fileOutputStream = new FileOutputStream(destinationFile);

		boolean success = true;
		try {
			byte[] buffer = new byte[bufferSize];
			int count = 0;
			while ((count = fileInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, count);
			}
		} catch (Exception e) {
			System.err.println(e);
			success = false;
		} finally {
			
			if (fileInputStream != null) {
				fileInputStream.close();
			}
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
		
		return success;
	}

	/**
	 * Deletes children depth-first so each directory is empty before its own delete; the first
	 * entry that cannot be deleted ends the walk with FileNotFoundException, leaving the rest in
	 * place.
	 */
	public static void deleteRecursive(File dir) throws FileNotFoundException {
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (File file : files) {
				deleteRecursive(file);
			}
		}
		if (!dir.delete()) 
			throw new FileNotFoundException("Failed to delete file: " + dir);
	}
	/**
	 * Sources in order: the id saved in preferences, then ANDROID_ID, then, for one specific
	 * ANDROID_ID value, the telephony device id, with a random UUID whenever a source yields
	 * nothing.
	 */
	private static void initDeviceId(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(getPrefsName(ctx), Context.MODE_PRIVATE);
		deviceId = prefs.getString("deviceID", null);
		
		if(deviceId == null || deviceId.equals("")) {
			deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(deviceId == null || deviceId.equals("")) deviceId = UUID.randomUUID().toString(); 
			else if(deviceId.equals("9774d56d682e549c")) {
				 TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				 deviceId = tm.getDeviceId();
				 if(deviceId == null) deviceId = UUID.randomUUID().toString(); 
			}
			
			// Reached only when no id was stored, so a saved id is kept across runs and never
			// replaced.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("deviceID", deviceId);
			editor.commit();
		}
		System.out.println("Device ID= " + deviceId);
	}
	
	/**
	 * Fills the cached id on first use; after that the context is not consulted.
	 */
	public static String getDeviceId2(Context ctx) {
		if(deviceId == null || deviceId.equals("")) {
			initDeviceId(ctx);
		} 
		return deviceId;
	}

	/**
	 * Uses the modification time of classes.dex inside the installed APK, in seconds; any failure,
	 * including a missing entry, returns 0.
	 */
	public static long getBuildTimestamp(Context context) {
		long timestamp = 0;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			timestamp = ze.getTime() / 1000;
		} catch (Exception e) {
			// do nothing
		}
		return timestamp;
	}

	/**
	 * A 0 timestamp maps to the fixed unknown text; otherwise the seconds are scaled back to
	 * milliseconds and formatted with the default date and time style.
	 */
	public static String getBuildDate(Context context) {
		long timeStamp = getBuildTimestamp(context);
		String result = "Unknown build date";
		if( timeStamp != 0) 
			result = DateFormat.getInstance().format(new Date( timeStamp*1000));

		return result;
	}

	/**
	 * Renders seconds since the epoch as GMT by switching the process-wide default time zone to
	 * GMT around the format call, then restoring the zone that was default before.
	 */
	public static String formatTimestamp(long ts) {
		TimeZone defaultTZ = Calendar.getInstance().getTimeZone();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ts*1000);//in milliseconds
		String result = c.getTime().toLocaleString();
		
		TimeZone.setDefault(defaultTZ); // restore back
		return result;
	}

	/**
	 * Gives day of month and abbreviated month in the default time zone and locale, e.g. "5 Mar"
	 * in an English locale; Calendar.MONTH is 0-based, matching the getShortMonths index.
	 */
	public static String formatShortDate(long ts) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ts * 1000);//in milliseconds
		return c.get(Calendar.DAY_OF_MONTH)+" "+new DateFormatSymbols().getShortMonths()[c.get(Calendar.MONTH)]; 
	}
	
	
	/**
	 * Splits a minute count into hh:mm with two-digit padding; e.g. 125 gives "02:05", 1500 gives
	 * "25:00", and hours above 99 print in full.
	 */
	public static String formatMinutes(int time) {
		String hours = ""+time/60;
		String minutes = ""+time%60;
		if(hours.length() == 1) hours = "0"+hours;
		if(minutes.length() == 1) minutes = "0"+minutes;
		return hours + ":" + minutes;
	}

	/**
	 * Counts a non-null active network info as available; its connection state is not checked.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) 
	{
		ConnectivityManager cm =
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null);
	}

	/**
	 * Obtain charset name from Content-Type Header.
	 * 
	 * This method can also be used to get it from a response that get Content-Type header.
	 * 
	 * @param entity Http Entity
	 * @return charset name or null if failed.
	 */
	public static String getCharset(final HttpEntity entity) {

		if (entity == null) {
			throw new IllegalArgumentException("HTTP entity may not be null");
		}

		// This is charset in string for return.
		String charset = null;

		// Only the first element of Content-Type is inspected; e.g. "text/html;
		// charset=ISO-8859-1" yields "ISO-8859-1", and a header without a charset parameter yields
		// null.
		if (entity.getContentType() != null) {
			HeaderElement values[] = entity.getContentType().getElements();
			if (values.length > 0) {
				NameValuePair param = values[0].getParameterByName("charset");
				if (param != null) {
					charset = param.getValue();
				}
			}
		}
		return charset;
	}
	
	/**
	 * Reading the content type makes the connection send its request; any failure is printed and
	 * null is returned. Response headers are printed to stderr.
	 */
	public static String getMimeType(String surl) {
		String contentType = null;
		
		try {
			System.err.println("getting mime for url " + surl);
		    URL url = new URL(surl);
		    URLConnection urlConnection = url.openConnection();
		    urlConnection.setRequestProperty("User-Agent", 
		    		"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		    contentType = urlConnection.getContentType();
		   	System.err.println("header: "+ urlConnection.getHeaderFields().toString());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
		return contentType;
	}
	
	/**
	 * Sends a GET and, only on status 200, decodes the body with the response charset or UTF-8,
	 * then re-encodes every line as UTF-8. Any other status or any exception returns null, so
	 * callers must check for it.
	 */
	public static ByteArrayOutputStream fetchTextFile(String surl) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		System.out.println("Fetching file " + surl);
		
		try {
			HttpGet httpTest= new HttpGet(surl);
			httpTest.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");

			// Prepare a request object
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			// Execute the request
			HttpResponse response = httpclient.execute(httpTest, localContext);

			System.out.println("Response status: " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				String charSet = AppUtils.getCharset(response.getEntity());
				if(charSet == null) charSet = "UTF8";
				
				InputStream in = response.getEntity().getContent(); // Get the data stream
				InputStreamReader is = new InputStreamReader(in, charSet);
				BufferedReader buffreader = new BufferedReader(is);

				ByteArrayOutputStream output = new ByteArrayOutputStream();
				String readLine;
				// readLine strips the original line endings, so each line is rewritten ending in
				// the platform line separator.
				while (((readLine = buffreader.readLine()) != null)) {
					output.write((readLine + System.getProperty("line.separator")).getBytes("UTF8"));
				}
				buffreader.close();
				output.close();
				return output;
			} else System.err.println("Failed to get remote file: " + surl);
		} catch (ClientProtocolException e) {
			System.err.println(e);
		} catch (IOException e) {
			// handle IO exception
			System.err.println(e);
		} catch (IllegalArgumentException e) {
			// handle illegal argument exception
			System.err.println(e);
		} catch (IllegalStateException e) {
			// handle illegal state exception
			System.err.println(e);
		} catch (RuntimeException e) {
			// handle runtime exception
			System.err.println(e);
	    } catch (Exception e) {
	    	System.err.println(e);
	    }
	    return byteArrayOutputStream;
	}	
	
	
	/**
	 * Reads the raw body of a 200 response byte by byte, finds the encoding named in the XML
	 * declaration, decodes the bytes with it and writes the lines as UTF-8 joined by single
	 * spaces. Non-200 status, any exception and OutOfMemoryError all return null.
	 */
	public static ByteArrayOutputStream fetchXmlFile(String surl) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		System.out.println("Fetching XML file " + surl);
		
		try {
			HttpGet httpTest= new HttpGet(surl);
			httpTest.addHeader("User-Agent","Mozilla/5.0 (Windows NT 6.1) AppleWebKit/536.5 (KHTML, like Gecko) Chrome/19.0.1084.52 Safari/536.5");

			// Prepare a request object
			HttpClient httpclient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();

			// Execute the request
			HttpResponse response = httpclient.execute(httpTest, localContext );

			System.out.println("Response status: " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent(); // Get the data stream
				InputStreamReader is = new InputStreamReader(in, "UTF8");
				BufferedReader buffreader = new BufferedReader(is);

				ByteArrayOutputStream rawOutput = new ByteArrayOutputStream();
				String readLine;
				
				// copy the raw bytes of the response
				byte[] readInput = new byte[1];
				while (in.read(readInput) != -1) 
					rawOutput.write(readInput);
				
				// final encoding
				String encoding = "UTF8";
				// This first pass decodes with the platform default charset just to locate the
				// declaration; it stops at the first line starting with <?xml, and without one the
				// encoding stays UTF8.
				BufferedReader buffreader2 = new BufferedReader(new StringReader(rawOutput.toString()));
				while (((readLine = buffreader2.readLine()) != null)) {
					if(readLine.trim().startsWith("<?xml")) {
						// Accepts single or double quotes and spaces around =; e.g. encoding =
						// 'ISO-8859-1' captures ISO-8859-1.
						Pattern pattern = Pattern.compile("encoding\\s*=\\s*['\"]([^'\"]+)['\"]");
						Matcher m = pattern.matcher(readLine);
						
						if (m.find( )) {
							encoding = m.group(1);
							System.out.println("XML encoding: " + encoding);
						}
						break;
					}
				} 
				buffreader2.close();				
				
				// An encoding name the runtime does not support throws
				// UnsupportedEncodingException, an IOException, so the method returns null.
				BufferedReader buffreader3 = new BufferedReader(new StringReader(rawOutput.toString(encoding)));
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				while (((readLine = buffreader3.readLine()) != null)) {
					output.write(readLine.getBytes("UTF8"));
					// Lines are joined with a space rather than a newline, so the output is a
					// single line of XML.
					output.write(" ".getBytes());
				}
				
				// Closing this reader also closes the response content stream it wraps.
				buffreader.close();
				output.close();
				return output;
			} else System.err.println("Failed to get XML file: " + surl);
		} catch (ClientProtocolException e) {
			System.err.println(e);
			e.printStackTrace();
		} catch (IOException e) {
			// handle IO exception
			System.err.println(e);
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// handle illegal argument exception
			System.err.println(e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			// handle illegal state exception
			System.err.println(e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// handle out of memory error
			System.err.println(e);
			e.printStackTrace();
		} catch (Exception e) {
	    	System.err.println(e);
	    	e.printStackTrace();
	    }
	    return byteArrayOutputStream;
	}	

	/**
	 * Same per-component re-encoding as encodeUrl, but failure returns null instead of the empty
	 * string and is logged with the input.
	 */
	public static String encodeWholeUrl(String strURL)  {
		String encodedURL = "";
		try {
			URL url = new URL(strURL);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
			url = uri.toURL();
			encodedURL = url.toString();
		} catch (Exception e) {
			Log.e("BrineTec", "encodeWholeURL(): failed to encode "+strURL);
			e.printStackTrace();
			return null;
		}
		return encodedURL;
	}

	/**
	 * Forces the next initAppState to rerun setup; unlike shutdown, the update manager is left
	 * running.
	 */
	public static void clearInitialized() {
		initialized = false;
	}
	
	/**
	 * Appends the app_key string to MMDPrefs so each key gets its own preferences file; if that
	 * resource is missing, the bare MMDPrefs name is used.
	 */
	public static String getPrefsName(Context context) {
	    String prefsname = "MMDPrefs";
	    try {
	    	prefsname = "MMDPrefs" + context.getResources().getString(R.string.app_key);
	    } catch(Resources.NotFoundException nfe) {
	    	
	    }
	    return prefsname;
	}

	/**
	 * context must be an Activity whose Application is a GlobalState, or the casts throw. The
	 * state is returned on every call, but setup runs only while initialized is false.
	 */
	public static GlobalState initAppState(Context context) {
		Activity activity = (Activity)context;
		GlobalState state = (GlobalState) activity.getApplication();
		
		if (initialized == false) {
			// The flag is set before the work, so a nested call made during setup returns the
			// state without repeating it.
			initialized = true;
			Log.v("BrineTec", "Initializing application data");
			
			// show build information
			logBuildInfo();
			
			prefsDirPath = getPrefsName(context);
			// Must come before hasConfigFile and getConfigFilePath below, which build their paths
			// from baseDir.
			baseDir = context.getFilesDir().getAbsolutePath();
			
			// setup the phone and device id information.
			initDeviceId(activity);

			String key = activity.getString(R.string.app_key);

			// set up default project settings
			InputStream stream = activity.getResources().openRawResource(R.raw.myeappconfig);
			ConfigParser parser = new ConfigParser(stream);
			
			Project defaultProject = parser.parseConfiguration();
			defaultProject.modified = true;//let default project config be always new
			
			// read MyeAppConfig file
			Project project = null;
			// A config file that exists but cannot be opened finishes the activity and returns
			// null, with the flag cleared so a later call retries.
			if (hasConfigFile(key)) {
				File file = new File(getConfigFilePath(key));
				FileInputStream fis;
				try {
					Log.v("BrineTec", "Reading config file from " + getConfigFilePath(key));
					fis = new FileInputStream(file);
					parser = new ConfigParser(fis);
					project = parser.parseConfiguration();
				} catch (FileNotFoundException e) {
					System.err.println("Configuration file not found for updated app");		
					initialized = false;
					activity.finish();
					return null;
				}
			}

			// collect states locations
			Log.v("BrineTec", "Collecting states locations");			
			
			// The downloaded project is kept only if its lastModified is not older than the
			// bundled one; e.g. bundled 200 and downloaded 150 selects the bundled config.
			// collectStates then reads a fresh stream from the same source as the chosen project.
			if((project==null)||(project.lastModified < defaultProject.lastModified)) {
				stream = openConfigStream(activity, true);
				parser = new ConfigParser(stream);
				parser.collectStates(defaultProject);
				project = defaultProject;
			}
			else {
				stream = openConfigStream(activity, false);
				parser = new ConfigParser(stream);
				parser.collectStates(project);
			}
			
			// set the project for the global state
			state.setProject(project);
			
			// configure the screen appropriate settings
			ScreenSetup.configure(activity);

			state.setStateMachine(new StateMachine(project));

			updateManager = new UpdateManager(activity);
			state.setUpdateManager(updateManager);

			// create the adconfig object
			AdConfig adconfig = new AdConfig(context);
			state.setAdConfig(adconfig);

			// create the file store
			ApplicationCallbacks fs = new ApplicationCallbacks();
			state.setFileStore(fs);
			
			// start background services
			Intent svc = new Intent(context, AppBackgroundService.class);
			context.startService(svc);
			
			com.a.a.c.a(activity.getResources().getString(R.string.app_key));
			
			// An empty theme sound name stores an empty path; otherwise the app directory joined
			// with that name is stored.
			String soundFile = (project.theme.rotation.pushNotificationSound.equals("")) ? "" : getAppDirPath(context.getString(R.string.app_key)) + "/" + project.theme.rotation.pushNotificationSound;
			SoundUtils.savePushNotificationSound(context, soundFile);

			BackgroundService.start(context);
			
			state.interstitialShown = false;
			
			/** Initialize tracking/analytics. */
		 	Analytics.setTrackerType(TrackerService.GOOGLE_ANALYTICS);
		}
		
		return state;
	}
	
	/**
	 * internal true, or no downloaded config, opens the bundled raw resource; otherwise opens the
	 * file under the app directory, returning null if that open fails.
	 */
	public static InputStream openConfigStream(Context context, boolean internal) {
		String key = context.getString(R.string.app_key);
		InputStream fis = null;
		
		if (internal == true || hasConfigFile(key) == false) {
			fis = context.getResources().openRawResource(R.raw.myeappconfig);
		} else {

			File file = new File(getConfigFilePath(key));
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
			}
		}
		return fis;
	}	
	
	/**
	 * Is mime a video or an audio format.
	 * @param mime
	 * @return if given mime is audio or video.
	 */
	public static boolean isMediaMime(String mime){
		// Prefix check only; mime must not be null.
		return (mime.startsWith("video/")) || (mime.startsWith("audio/")) ? true : false;
	}
	
	/**
	 * Looks up overridePendingTransition(int, int) on Activity; either lookup exception yields
	 * null.
	 */
	public static Method findOverrideTransitionMethod() {
		Method m = null;
		try {
			m = Activity.class.getMethod("overridePendingTransition", 
				new Class[] {Integer.TYPE, Integer.TYPE} );
		} catch (NoSuchMethodException e) {		
		} catch (SecurityException e) {
		} 
		return m;
	}
	
	/**
	 * Invokes the method reflectively on the activity with the two animation ids, where 0 means no
	 * animation for that side; invocation errors are printed and ignored.
	 */
	public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
		if(overridePendingTransitionMethod != null) {
			try  {				
				overridePendingTransitionMethod.invoke(activity, new Object[] {enterAnim, exitAnim} );
				
			} catch (IllegalArgumentException e) {				
				e.printStackTrace();
			} catch (IllegalAccessException e) {				
				e.printStackTrace();
			} catch (InvocationTargetException e) {				
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Multiplies by display density and rounds half up; e.g. 7 dp at density 1.5 gives (int)11.0 =
	 * 11. Without a window manager the dp value is just truncated.
	 */
	public static int dpToPx(Context context, float dp) {   
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int px = (int)dp;
		if(wm != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			float scale = metrics.density;
			px =  (int) (scale*dp + 0.5);
		}
		return px;
	}	
 
    /**
     * Hashes the string's bytes in the platform default charset and hex-encodes each digest byte
     * as two lowercase digits; returns the empty string if MD5 is unavailable.
     */
    public final static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            
            byte messageDigest[] = digest.digest();
              
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // The 0xFF mask stops negative bytes sign-extending, so 0xAB gives "ab" rather
                // than "ffffffab"; single digits such as "a" are padded to "0a" below.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            
            return hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }    
}
