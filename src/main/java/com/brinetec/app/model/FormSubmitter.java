package com.brinetec.app.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.controls.settings.GroupControl;
import com.brinetec.controls.settings.ImageType;
import com.brinetec.app.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class submits form data to the application server or to an e-mail address
 */
public class FormSubmitter {
	/**
	 * Set by startFormFetch; holds the last data source that was passed in.
	 */
	private static DataSourceManager dataSource;

	// The progress dialog box visible until the response is received
	public static ProgressDialog progressDialog = null;
	
	// Form list fetch task currently running
	static FormListFetchTask formFetchTask = null;
	
	/**
	 * Submit a form
	 * @param context Application context
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formData ActionUrl with format form://formName/to/target
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	public static void submitForm(Context context, ControlProvider attachedState, ActionUrl formData, 
			AbstractControl source) {
		// Params: 0 is the form name, 1 the destination, 2 the target. Params 3 and 4 depend on
		// the destination.
		String formName = formData.getParam(0);
		String destination = formData.getParam(1);
		String targetName = formData.getParam(2);
		
		// For "mmddb", param 3 is the dialog flag. A missing flag shows the dialog, and any value
		// other than "1" hides it.
		if(destination.equals("mmddb")) {
			boolean showDialogAfterReceiving = true;
			if(formData.getParam(3) != null) {
				showDialogAfterReceiving = formData.getParam(3).equals("1");
			}
			submitFormTo(context, destination, attachedState, formName, 
					targetName, showDialogAfterReceiving, source);
		}
		else if(destination.equals("email")) {
			// For "email", param 3 is the address and param 4 is the flag passed as
			// showDialogAfterReceiving (absent means true).
			String emailAddress = formData.getParam(3);
			
			boolean sendDataUrl = true;
			if(formData.getParam(4) != null) {
				sendDataUrl = formData.getParam(4).equals("1");
			}
			
			submitFormWithValue(context, destination, attachedState, formName, 
					targetName, emailAddress, sendDataUrl, source);
		}
		else if(destination.equals("webpage")) {
			// For "webpage", param 3 is the page URL, which is passed as label; param 4 works as
			// it does for email.
			String pageUrl = formData.getParam(3);
			
			boolean sendDataUrl = true;
			if(formData.getParam(4) != null) {
				sendDataUrl = formData.getParam(4).equals("1");
			}
			
			submitFormWithLabel(context, destination, attachedState, formName, 
					targetName, pageUrl, sendDataUrl, source);
		}
		else if(destination.equals("screen")) {
			// A missing value and "1" both mean true.
			boolean sendDataUrl = formData.getParam(3) == null || formData.getParam(3).equals("1");
			
			submitFormQuiet(context, destination, attachedState, formName, 
					targetName, sendDataUrl, source);
		}
		else {
			// An unknown destination is only logged, and nothing is sent.
			Log.e("App Crafter", "Trying to send form to unknown location " + destination + ".");
		}
	}
	
	/**
	 * Submit a form to the server provided database
	 * @param context Application context
	 * @param destName Destination name ("mmddb")
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formName Name of the form to submit
	 * @param targetName Target to open after when form has been successfully sent
	 * @param showDialogAfterReceiving Show a "request sent" dialog after the response has been received
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	public static void submitFormTo(Context context, String destName, ControlProvider attachedState, 
			String formName, String targetName, boolean showDialogAfterReceiving, AbstractControl source) {
		// Call sendForm with an empty email address and label
		sendForm(context, destName, attachedState, formName, targetName, "", "", 
				showDialogAfterReceiving, source);
	}
	
	/**
	 * Submit a form to a specific e-mail address
	 * @param context Application context
	 * @param destName Destination name ("email")
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formName Name of the form to submit
	 * @param targetName Target to open after when form has been successfully sent
	 * @param emailAddress Destination email address
	 * @param showDialogAfterReceiving Show a "request sent" dialog after the response has been received
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	public static void submitFormWithValue(Context context, String destName, ControlProvider attachedState, 
			String formName, String targetName, String emailAddress, boolean showDialogAfterReceiving, 
			AbstractControl source) {
		// Call sendForm with the email address
		sendForm(context, destName, attachedState, formName, targetName, emailAddress, "", 
				showDialogAfterReceiving, source);
	}
	
	/**
	 * Submit a form to a web-page
	 * 
	 * @param context Application context
	 * @param destName Destination name ("webpage")
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formName Name of the form to submit
	 * @param targetName Target to open after when form has been successfully sent
	 * @param label Webpage URL
	 * @param showDialogAfterReceiving Show a "request sent" dialog after the response has been received
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	public static void submitFormWithLabel(Context context, String destName, ControlProvider attachedState, 
			String formName, String targetName, String label, boolean showDialogAfterReceiving, 
			AbstractControl source) {
		// Call sendForm with the web-page URL for label
		sendForm(context, destName, attachedState, formName, targetName, "", label, 
				showDialogAfterReceiving, source);
	}
	
	/**
	 * Submit a form to be used in memory only. No actual sending is done.
	 * 
	 * @param context Application context
	 * @param destName Destination name ("screen")
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formName Name of the form to submit
	 * @param targetName Target to open after when form has been successfully sent
	 * @param showDialogAfterReceiving Show a "request sent" dialog after the form has been processed
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	public static void submitFormQuiet(Context context, String destName, ControlProvider attachedState, 
			String formName, String targetName, boolean showDialogAfterReceiving, AbstractControl source) {
		// Call sendForm with an empty email address and label
		sendForm(context, destName, attachedState, formName, targetName, "", "", 
				showDialogAfterReceiving, source);
	}
	
	/**
	 * Send form
	 * @param context Application context
	 * @param destName Destination name
	 * @param attachedState Reference to the ControlProvider owning the form
	 * @param formName Name of the form to submit
	 * @param targetName Target to open after when form has been successfully sent
	 * @param emailAddress Destination email address
	 * @param label Destination web-page URL
	 * @param showDialogAfterReceiving Show success dialog box after receiving response
	 * @param source Control requesting the form, for template resolution. Can be null
	 */
	static private void sendForm(final Context context, String destName, ControlProvider attachedState,
			String formName, String targetName, String emailAddress, String label,
			final boolean showDialogAfterReceiving, final AbstractControl source) {
		// Get the layout containing the form from the ControlProvider. If it doesn't exist, abort
		if(attachedState == null) {
			Log.e("App Crafter", "No attached stated found to send form. Stopping.");
			return;
		}
		AbstractControl formLayout = attachedState.getControl();
		
		// The cast holds because findFormInState only returns GroupControl instances or null.
		final GroupControl testForm = (GroupControl)findFormInState(formLayout, formName);
		if(testForm == null) {
			Log.e("App Crafter", "Form " + formName + " was not found in state");
			return;
		}
		
		// Parse the templated Form name if a valid data source is found
		if(source != null) {
			// Resolving the template changes only the name that is sent. The form was already
			// found using the raw name.
			DataSourceBaseObject dataSource = DataSourceManager.resolveDataSource(source);
			if(dataSource != null) {
				formName = dataSource.resolveTemplate(context, formName);
			}
		}
		
		// Nothing is collected or sent while any field with a class is invalid.
		if(!isFormValid(testForm)) {
			Log.d("AppCrafter", "Form " + formName + " has some invalid fields (incomplete inputs?)");
			
			final AlertDialog progressDialog = new AlertDialog.Builder(context).create();
			progressDialog.setTitle(R.string.something_happened);
			progressDialog.setMessage(context.getString(R.string.invalid_form_fields));
			progressDialog.setButton("OK", new CancelDialogListener());
			progressDialog.show();
			return;
		}
		
		LinkedHashMap<String, Object> sendValues = new LinkedHashMap<String, Object>();

		// Collect current field values from fields of the form
		collectFieldValues(testForm, sendValues);
		
		// Cleared before the screen branch, so showSendResult does not cancel a dialog left from
		// an earlier send.
		progressDialog = null;
		
		// The form is not saved outside the application
		if(destName.equals("screen")) {
			// Call success message after receiving data, outside of form fill result processing
			JSONObject formJson = new JSONObject(sendValues);
			FormSubmitter.showSendResult(context, formJson, null, showDialogAfterReceiving, targetName);
			return;
		}
		final FormSubmitTask fetchTask = new FormSubmitTask(context, destName, formName, 
				testForm, sendValues, targetName, emailAddress, label, showDialogAfterReceiving);

		// Show the "sending request" progress dialog box
		progressDialog = ProgressDialog.show(context, "", 
				context.getString(R.string.sending_request_please_wait), true, false);

		// The progress dialog is shown with cancelable set to false, so the user cannot dismiss it
		// while the task runs.
		fetchTask.execute();
	}

	/**
	 * Start fetching a form list in the background. The result is passed to the data source 
	 * when fetching is completed.
	 * @param listRequest Consumer to send result to
	 * @param dataSource Datasource to send result to
	 * @param sourceState State of the original data source requesting a form
	 * @param listOptions List options requested by the data source 
	 */
	public static void startFormFetch(ResultCallback listRequest, DataSourceManager dataSource, 
			DataSourceState sourceState, DataSourceParams listOptions) {
		dataSource.getContext();

		// Only the most recent fetch is kept, and cancelFormFetch acts on that one.
		FormSubmitter.dataSource = dataSource;

		// Launch the background fetching of the form list
		FormSubmitter.formFetchTask = 
				new FormListFetchTask(listRequest, dataSource, sourceState, listOptions);
		formFetchTask.execute();
	}

	public static void cancelFormFetch() {
		Log.v("App Crafter", "Cancelling form data source fetching");
		// cancel(false) does not interrupt the thread; AsyncTask skips progress updates once the
		// task is cancelled.
		FormSubmitter.formFetchTask.cancel(false);
	}

	/**
	 * Depth-first search for a group whose layoutName matches, ignoring case, and returns the
	 * first match. Controls that are not groups never match. When fallbackChildren is set,
	 * children is not searched at all.
	 */
	public static AbstractControl findFormInState(AbstractControl control, String formName) {
		if(control instanceof GroupControl) {
			GroupControl groupControl = (GroupControl)control;
			
			GroupComponent groupModel = (GroupComponent)groupControl.model;
			if(groupModel.layoutName.equalsIgnoreCase(formName)) {
				return control;
			}
			
			AbstractControl leafFound = null;
			
			if(groupControl.fallbackChildren != null) {
				for(int i = 0; i < groupControl.fallbackChildren.size(); i++) {
					AbstractControl child = groupControl.fallbackChildren.get(i);
					leafFound = findFormInState(child, formName);
					if(leafFound != null) {
						return leafFound;
					}
				}
			}
			else {
				for(int i = 0; i < groupControl.children.size(); i++) {
					AbstractControl child = groupControl.children.get(i);
					leafFound = findFormInState(child, formName);
					if(leafFound != null) {
						return leafFound;
					}
				}
			}
				
		}


		return null;
	}
	
	/**
	 * Find a specific field by class name, excluding an specific child branch
	 * @param control Control to search in
	 * @param className Class name of the field
	 * @param excludedChild Child branch not to search, or null
	 * @return The field found, or null
	 */
	public static AbstractControl findFieldExcluding(AbstractControl control, String className,
			AbstractControl excludedChild) {
		// Matches cssClass ignoring case. excludedChild is skipped only at this level, because
		// deeper calls pass null.
		if(control.model.cssClass.equalsIgnoreCase(className)) {
			return control;
		}
		if(control instanceof GroupControl) {
			GroupControl groupControl = (GroupControl)control;
			AbstractControl leafFound;
			
			if(groupControl.fallbackChildren != null) {
				for(int i = 0; i < groupControl.fallbackChildren.size(); i++) {
					AbstractControl child = groupControl.fallbackChildren.get(i);
					if(child != excludedChild) {
						leafFound = findFieldExcluding(child, className, null);
						if(leafFound != null) {
							return leafFound;
						}
					}
				}
			}
			else {
				for(int i = 0; i < groupControl.children.size(); i++) {
					AbstractControl child = groupControl.children.get(i);
					if(child != excludedChild) {
						leafFound = findFieldExcluding(child, className, null);
						if(leafFound != null) {
							return leafFound;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Find the nearest field with the given class name, starting at the given control and
	 * then searching its ancestors' other branches
	 * @param control Control to start from
	 * @param className Class name of the field
	 * @return The field found, or null
	 */
	public static AbstractControl findNextField(AbstractControl control, String className) {
		if(control.model.cssClass.equalsIgnoreCase(className)) {
			return control;
		}
		
		// Crawl up the control tree looking for the next field
		AbstractControl parent = control;
		// Each step searches the parent but skips the branch just searched, so no subtree is
		// searched twice. The parent itself can match. Returns null after the root.
		while(true) {
			parent = parent.parent;
			if(parent == null) {
				// Reached the root, no target found
				return null;
			}
			
			AbstractControl sibling = findFieldExcluding(parent, className, control);
			if(sibling != null) {
				return sibling;
			}
			
			control = parent;
		}
	}
	
	/**
	 * Check if the form contains some invalid fields
	 * @param control
	 * @return True if form all fields are valid
	 */
	private static boolean isFormValid(AbstractControl control) {
		// Children are checked before the control itself, and fallbackChildren replaces children
		// when it is set. Controls with an empty class are never validated.
		if(control instanceof GroupControl) {
			GroupControl groupControl = (GroupControl)control;
			if(groupControl.fallbackChildren != null) {
				for(int i = 0; i < groupControl.fallbackChildren.size(); i++) {
					AbstractControl child = groupControl.fallbackChildren.get(i);
					if(!isFormValid(child)) {
						return false;
					}
				}
			}
			else {
				for(int i = 0; i < groupControl.children.size(); i++) {
					AbstractControl child = groupControl.children.get(i);
					if(!isFormValid(child)) {
						return false;
					}
				}
			}
		}

		// If the control has a class, check that it is valid
		if(!control.model.cssClass.equals("") && !control.isValid()) {
			return false;
		}
		
		return true;
	}

	/**
	 * Collect a map of all the values of fields that have a class name inside the
	 * given control
	 * @param control
	 * @param fieldValues Map of field values
	 */
	public static void collectFieldValues(AbstractControl control, LinkedHashMap<String, Object> fieldValues) {
		// If the control has a class, add it in the map
		if(!control.model.cssClass.equals("") && control.getValue() != null) {
			Object value = control.getValue();
			if(value == null) {
				value = "";
			}
			// Keys are class names. A later control with the same class overwrites the value but
			// keeps the first insertion position. Controls are visited parent first, then children
			// in order, so the map follows form order.
			fieldValues.put(control.model.cssClass, value);
		}
		
		if(control instanceof GroupControl) {
			GroupControl groupControl = (GroupControl)control;
			
			// Iterate through child components
			if(groupControl.fallbackChildren != null) {
				for(int i = 0; i < groupControl.fallbackChildren.size(); i++) {
					AbstractControl child = groupControl.fallbackChildren.get(i);
					collectFieldValues(child, fieldValues);
				}
			}
			else {
				for(int i = 0; i < groupControl.children.size(); i++) {
					AbstractControl child = groupControl.children.get(i);
					collectFieldValues(child, fieldValues);
				}
			}
		}
	}

	/**
	 * Builds the pending report from the sent values. Response values then overwrite keys with the
	 * same name. Only the first element of the response "items" array is used.
	 */
	public static void saveSentData(Context context, JSONObject formJson, JSONObject responseJson,
			String targetName) {
		// Save the sent data in the application session
		GlobalState appState = AppUtils.initAppState(context);
		DataSourceObject sessionInfo = new DataSourceObject();
		try {
			// Copy the sent data
			Iterator<String> keys = formJson.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				sessionInfo.values.put(key, new DataSourceValue(formJson.get(key)));
			}
		} catch(JSONException e) {
			// If a key fails, the keys copied before it are kept.
			Log.e("AppCrafter", "Invalid JSON content in sendForm task.");
		}

		if(responseJson != null) {
			// Copy the data from the response, overwriting the previously copied data
			try {
				// A missing "items" array or an empty one is caught, and the sent values are still
				// stored.
				JSONArray items = responseJson.getJSONArray("items");
				JSONObject responseValues = items.getJSONObject(0);
				Iterator<String> keys = responseValues.keys();
				while(keys.hasNext()) {
					String key = keys.next();
					sessionInfo.values.put(key, new DataSourceValue(responseValues.get(key)));
				}
			} catch(JSONException e) {
				Log.e("AppCrafter", "Invalid JSON response content in sendForm task.");
			} catch(Exception e) {
				Log.e("AppCrafter", "Invalid JSON response content in sendForm task.");
			}
		}

		// Stored before the target is opened.
		appState.setPendingReport(sessionInfo);

		// Open the connected target if it has been defined
		if(targetName != null && !targetName.equals("")) {
			appState.getStateMachine().browse(context, targetName, null, null, null);
		}
	}

	/**
	 * Cancels the shared progress dialog but leaves the field set. When the dialog flag is on,
	 * saving and opening the target wait until OK is pressed.
	 */
	static public void showSendResult(Context context, final JSONObject formJson, 
			final JSONObject responseJson, boolean showDialogAfterReceiving, final String targetName) {
		// Hide the progress dialog
		if(progressDialog != null) {
			progressDialog.cancel();
		}

		if(showDialogAfterReceiving) {
			// Show a success dialog
			AlertDialog progressDialog = new AlertDialog.Builder(context).create();
			progressDialog.setTitle(R.string.information_sent);
			progressDialog.setMessage(context.getString(R.string.data_successfully_sent));
			progressDialog.setButton("OK", new RetrySubmitListener(context, formJson, responseJson, 
					targetName));
			progressDialog.show();
		}
		else {
			// Save data and open the target
			saveSentData(context, formJson, responseJson, targetName);
		}
	}

	/**
	 * Nothing is saved and no target is opened on this path.
	 */
	static void showSendError(Context context) {
		// Notify about an error instead of success
		if(progressDialog != null) {
			progressDialog.cancel();
		}
		AlertDialog progressDialog = new AlertDialog.Builder(context).create();
		progressDialog.setTitle(R.string.something_happened);
		progressDialog.setMessage(context.getString(R.string.request_could_not_be_sent));
		progressDialog.setButton("OK", new DismissDialogListener());
		progressDialog.show();
	}

	/**
	 * Skips the validation and value collection done in sendForm, and sends the map as given.
	 * Bitmap entries in sendValues are replaced by URLs.
	 */
	public static void sendFormInBackground(Activity context, String formName, 
			LinkedHashMap<String, Object> sendValues) {
		// Send the form to the server
		final FormSendTask fetchTask = new FormSendTask(
				context, formName, sendValues);

		// Show the "sending request" progress dialog box
		progressDialog = ProgressDialog.show(context, "", 
				context.getString(R.string.sending_request_please_wait), true, false);

		fetchTask.execute();
	}
	
	
	/**
	 * Only one selection is kept at a time. beginFileSelection replaces it, and handling does not
	 * clear it.
	 */
	private static FileSelectionState fileSelection = null;
	
	public static void beginFileSelection(Context context, ActionUrl formData, ControlProvider formState) {
		fileSelection = new FileSelectionState();
		fileSelection.formData = formData;
		fileSelection.formState = formState;
	}
	
	/**
	 * Handle form field filled with image or take photo activity
	 * @param context Application context
	 * @param data The attached data received by the activity
	 */
	public static void handleFileSelected(Context context, Intent data) {
		// beginFileSelection must have been called before the activity result arrives.
		if(fileSelection == null) {
			Log.e("AppCrafter", "handleFileSelected error: fileSelectionInProgress has not been set!");
			return;
		}
		
		// Params 1 to 3: the form, the field that stores the image, and the control that shows the
		// preview.
		String formName = fileSelection.formData.getParam(1);
		String fieldName = fileSelection.formData.getParam(2);
		String targetField = fileSelection.formData.getParam(3);
		
		AbstractControl formState = fileSelection.formState.getControl();
		
		GroupControl formGroup =(GroupControl)FormSubmitter.findFormInState(formState, formName);
		if(formGroup == null) {
			return;
		}
		
		// Checked after the form lookup; a cancelled result leaves the form unchanged.
		if(data == null) {
			// Operation was cancelled
			Log.e("AppCrafter", "handleFileSelected error: returned intent is null!");
			return;
		}
		
		Bitmap loadedBitmap = null;
		
		if(data.getData() != null) {
			// URI file returned, save it in the form
			Uri localUri = data.getData();
			// Only the preview is scaled, with 300 passed as the size; the form field stores the
			// original URI.
			loadedBitmap = 
					ImageUtils.decodeBitmap(ImageUtils.openScaledStream(context, localUri, 
							300));

			formGroup.putControl(fieldName, ImageType.PICTURE, localUri);
		}
		else if(data.getExtras() != null) {
			// Extras without a Bitmap under "data" store nothing and leave the preview unchanged.
			if(data.getExtras().get("data") instanceof Bitmap) {
				// Bitmap stored in Extra, save it to the control
				Bitmap newBitmap = (Bitmap)data.getExtras().get("data");
				
				
				loadedBitmap = ImageUtils.decodeBitmap(
						ImageUtils.bitmapToScaledStream(context, 
								newBitmap, 300));

				formGroup.putControl(fieldName, ImageType.BITMAP, newBitmap);
			}
		}
		else {
			// Unknown format, ignore
			Log.e("AppCrafter", "handleFileSelected error: Unknown returned format!");
			return;
		}
			
		// Find the target Bitmap control
		AbstractControl targetControl = findFieldExcluding(formState, targetField, null);
		if(targetControl == null) {
			return;
		}
		
		// Update the Bitmap
		if(loadedBitmap != null) {
			targetControl.setValue(loadedBitmap);
		}
	}
	
	public static String formatDate(Context context, Calendar calendar) {
		java.text.DateFormat format = DateFormat.getDateFormat(context);
		return format.format(calendar.getTime());
	}
	
	public static String formatTime(Context context, Calendar calendar) {
		java.text.DateFormat format = DateFormat.getTimeFormat(context);
		return format.format(calendar.getTime());
	}
	
	/**
	 * Format the given value according to system preferences if it is a date or time
	 * @param value Value to format in text format
	 * @return Formatted value
	 */
	public static String formatDateOrTime(Context context, String value) {
		try {
			if(value.startsWith("date://")) {
				long unixTime = Integer.parseInt(value.substring("date://".length()));
				Calendar day = new GregorianCalendar();
				
				// Create a Date object from the number
				day.setTimeInMillis(unixTime*1000);
				value = formatDate(context, day);
				
			}
			else if(value.startsWith("time://")) {
				int time = Integer.parseInt(value.substring("time://".length()));
				
				int hours = time/3600;
				int minutes = (time - hours*3600)/60;
				
				Calendar dayTime = new GregorianCalendar();
				// Only the hour and minute are set afterwards, and only they are formatted.
				dayTime.setTimeInMillis(0);
				dayTime.set(GregorianCalendar.HOUR_OF_DAY, hours);
				dayTime.set(GregorianCalendar.MINUTE, minutes);
				
				value = formatTime(context, dayTime);
			}
		} catch(NumberFormatException e) {
			// An unparsable number returns the input string unchanged.
			e.printStackTrace();
		}
		
		return value;
	}
}
