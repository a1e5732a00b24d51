/*
 * Turns action strings from the app's screens into navigation and device actions, and tracks the
 * navigation state those actions share. browse() splits an action into its scheme and parameters
 * and hands it to one handler per scheme; unknown schemes are only logged. The "state" scheme
 * looks up a screen in the Project model and launches the activity for its screen type. Other
 * schemes open the dialer, mail, maps, camera, recorders, file viewers, payment or login flows.
 * Activities started for a result report back through onActivityResult, keyed by request code,
 * which uses the camera and video Uris stored by the handlers that started them. The exit state
 * saved in shared preferences marks the root screen, where back presses close the app, and the
 * activityLaunching flag blocks a second screen launch until the new screen reports itself through
 * onNotificationStart.
 */
package com.brinetec.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.agimind.widget.SlideHolder;
import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.MyeAppMainActivity;
import com.brinetec.app.R;
import com.brinetec.keycc8b1917.activities.BlockedApplicationActivity;
import com.brinetec.keycc8b1917.activities.ContactActivity;
import com.brinetec.keycc8b1917.activities.DisplayTextActivity;
import com.brinetec.keycc8b1917.activities.DynamicListActivity;
import com.brinetec.keycc8b1917.activities.FreeLayoutActivity;
import com.brinetec.keycc8b1917.activities.MediaStreamActivity;
import com.brinetec.keycc8b1917.activities.PhonebookActivity;
import com.brinetec.keycc8b1917.activities.RSSStreamActivity;
import com.brinetec.keycc8b1917.activities.SelectItemActivity;
import com.brinetec.keycc8b1917.activities.ShowHTMLActivity;
import com.brinetec.keycc8b1917.activities.TableEntriesActivity;
import com.brinetec.app.payment.PaymentHandler;
import com.brinetec.app.payment.PaymentRequest;
import com.brinetec.keycc8b1917.social.SocialShare;

import java.io.File;

/** State machine */
public class StateMachine
{
	/**
	 * Static, so the "press again" hint shown by handleBack can be cancelled by whichever instance
	 * handles the exiting back press; null until the first hint is shown.
	 */
	private static Toast lastToast = null;
	/**
	 * Time in ms of the last back press on the exit-state screen that showed the hint. Its
	 * starting value of 0 means the very first such press always falls outside the window.
	 */
	private long lastBackPressTime = 0;
	/**
	 * Width of the double-press window in ms: a second back press on the exit-state screen within
	 * 3000 ms of the one that showed the hint closes the app.
	 */
	private final long backPressWindowMs = 3000L;
	
	/**
	 * Read by start() for the initial state and searched by browseShowScreen for the screen named
	 * in a state action.
	 */
	Project appModel;
	/**
	 * Make-call screen last browsed; it is set just before the call confirmation dialog is shown.
	 */
	Caption pendingCallState;
	/**
	 * Send-SMS screen last browsed, kept in a field that outlives the browse call while its
	 * confirmation dialog is open.
	 */
	LinkStep pendingSmsState;
	/**
	 * Raised by onNotificationStart and lowered by onNotificationStop.
	 */
	int activeNotifications;
	/**
	 * Three parameter slots, each filled with an empty string by the constructor rather than left
	 * null.
	 */
	String[] pendingArgs;
	/**
	 * Cleared by start() once the first screen has been browsed.
	 */
	boolean launchPending;
	/**
	 * Set by exitApplication and never cleared here, so once true it stays true for the life of
	 * this instance; callers read it through isExitRequested.
	 */
	boolean exitRequested;
	/**
	 * True from the moment browseShowScreen starts a screen activity until the next
	 * onNotificationStart call. While it is set, further state browses return without launching,
	 * so a fast double tap cannot open the same screen twice.
	 */
	private boolean activityLaunching;
	
	/** Creates the state machine for given model */
	public StateMachine(Project appModel)
	{
		// A new machine starts with no launch in progress, no exit requested and a notification
		// count of zero.
		Log.v("BrineTec", "State machine is being created");
		this.appModel = appModel;
		
		this.activeNotifications = 0;
		this.exitRequested = false;
		pendingArgs = new String[3];
		for (int i = 0; i < pendingArgs.length; i++)
			pendingArgs[i] = "";
		launchPending = false;
		this.activityLaunching = false;
	}
	
	/** Application start entry point */
	public void start(Activity activity)
	{
		// An init state with an empty url means there is no first screen to show, so the launching
		// activity is closed and nothing else starts.
		if (appModel.initState == null || appModel.initState.url.equals(""))
		{
			System.err.println("Init state is not defined. The application cannot run.");
			activity.finish();
		}
		else if (!AppBlockPrefs.isApplicationAllowed(activity))
		{
			// If not, let user know
			Intent intent = new Intent(activity, BlockedApplicationActivity.class);
			// The blocked-app screen is started before the launching activity finishes, so the
			// user sees it instead of any app screen.
			Log.v("Make me Droid", "Showing blocked application intent");
			activity.startActivity(intent);
			
			activity.finish();
		}
		else
		{
			// Ad state is reset before any screen of this run is shown.
			AdManager.resetAdPending();
			
			// Just render the first screen
			Log.v("BrineTec", "App start: launching screen "
					+ appModel.initState.url);
			
			// Remember it as the exit state
			saveExitState(activity, appModel.initState.url);
			
			// Show the first state
			browse(activity, "state:" + appModel.initState.url, null, null, null);
			// The first screen was saved as the exit state just above, so a back press on it goes
			// through the exit logic in handleBack or onBackPressed. The launching activity then
			// finishes, so a back press on the first screen does not return to it.
			launchPending = false; 
			activity.finish();
		}
	}
	
	/**
	 * Tears the app down through exitApplication, clears the initialized flag so the next start
	 * initializes again, then starts the main activity from the same activity.
	 */
	public void restart(Activity activity)
	{
		System.out.println("Exiting existing state machine activities");
		exitApplication(activity, true);

		// Now re-launch the main activity
		AppUtils.clearInitialized();
		
		System.out.println("Launching main activity (restarting)");
		Intent mainIntent = new Intent(activity, MyeAppMainActivity.class);
		activity.startActivity(mainIntent);			 	
	}
	
	/** Handle browse action */
	public void browse(Context context, String stateName, 
			ControlProvider controlProvider, DataSourceBaseObject localDSObj, Step currentState)
	{
		// Same as the six-argument form with no input control; an openfile action then searches
		// for its control from the screen's root control.
		browse(context, stateName, controlProvider, localDSObj, currentState, null);
	}
	
	/**
	 * Dispatches on the action's scheme, and each handler reads the parameters after it through
	 * ActionUrl.getParam. Only ActivityNotFoundException is caught here. Other runtime errors from
	 * a handler, such as a non-numeric sandbox flag in a payment action, reach the caller.
	 */
	public void browse(Context context, String stateName, 
			ControlProvider controlProvider, DataSourceBaseObject localDSObj, Step currentState, AbstractControl inputControl)
	{		
		// start() builds "state:" plus the init state's url, and browseState reads the screen name
		// back as param 0.
		ActionUrl actionUrl = new ActionUrl(stateName);
		
		try
		{
			// A null scheme means the string has no usable scheme; the action is only logged and
			// nothing runs.
			if (actionUrl.getScheme() == null)
				Log.e("BrineTec", "browse() failure because of invalid action format.");
			else if (actionUrl.getScheme().equals("state"))
				browseState(context, actionUrl, localDSObj);
			else if (actionUrl.getScheme().equals("openslidemenu"))
				openSlideMenu(context, actionUrl);
			else if (actionUrl.getScheme().equals("goback"))
				goBack(context, actionUrl, controlProvider, currentState);
			else if (actionUrl.getScheme().equals("exitapp"))
				exitAppAction(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("sendform"))
				sendForm(context, actionUrl, controlProvider, inputControl);
			else if (actionUrl.getScheme().equals("selectfile"))
				selectFile(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("openfile"))
				openFile(context, actionUrl, controlProvider, inputControl);
			else if (actionUrl.getScheme().equals("dlfile"))
				downloadFile(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("share") || actionUrl.getScheme().equals("like"))
				share(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("openurl"))
				openUrl(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("showmap"))
				showMap(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("makecall"))
				dialNumber(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("sendsms"))
				sendSms(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("sendemail"))
				sendEmail(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("playsound"))
				playSound(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("stopsound"))
				stopSound(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("openvoicerec"))
				openVoiceRecorder(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("opencamera"))
				openCamera(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("openvideorecorder"))
				openVideoRecorder(context, actionUrl, controlProvider);
			else if (actionUrl.getScheme().equals("paypalpayment"))
				payPalPayment(context, actionUrl, controlProvider, localDSObj);
			else if (actionUrl.getScheme().equals("login"))
				login(context, actionUrl, controlProvider, localDSObj);
			else
				Log.e("Make me Droid", "State machine browse(): unsupported action "
					+ stateName);
		}
		catch (ActivityNotFoundException e)
		{
			// When no installed app can handle an implicit intent, such as no dialer or mail
			// client, the action ends with a log line instead of a crash.
			e.printStackTrace();
			
			Log.e("Make me Droid", "State machine browse(): no activity found to handle action.");
		}
	}
	
	/**
	 * Param 0 of a state action is the screen name, which may still hold template fields for
	 * localDSObj to fill.
	 */
	public void browseState(Context context, ActionUrl actionUrl, DataSourceBaseObject localDSObj)
	{
		browseShowScreen(context, actionUrl.getParam(0), actionUrl, localDSObj);
	}
	
	/**
	 * Resolves the screen name, finds the screen in the model and acts by screen type. The ten
	 * screen types with their own activity go through startActivityForResult with request code 0
	 * and the resolved name in the "stateid" extra. Call, SMS, URL and email screens act at once
	 * from the current activity instead.
	 */
	public void browseShowScreen(Context context, String stateToGo, ActionUrl actionUrl, 
			DataSourceBaseObject localDSObj)
	{
		// The context must be an Activity. The cast happens first, so any other context fails here
		// for every screen type.
		Activity activity = (Activity)context;
		Intent intent;
		Step state;
		
		System.err.println("browseShowScreen stateToGo=" + stateToGo + " action=" + actionUrl + " localDSObj=" + localDSObj);
		
		// Template fields are filled from the current data source object before lookup, so
		// findState searches for the resolved name and the new activity receives it.
		if (localDSObj != null)
			stateToGo = localDSObj.resolveTemplate(context, stateToGo);

		System.err.println("browseShowScreen AFTER stateToGo=" + stateToGo);
		
		// Find the state with that name
		state = appModel.findState(context, stateToGo);
		
		// An unknown screen is only logged. This check comes before the launch guard, so a bad
		// name is still logged while a launch is pending.
		if (state == null)
		{
			Log.e("BrineTec", "Unable to browse state " + stateToGo + ": state not found");
		}
		else
		{
			// A screen activity is already starting and has not yet called onNotificationStart, so
			// this browse is dropped rather than queued.
			if (activityLaunching)
				return;
			
			Analytics.trackPageView(context, stateToGo);
			
			// Use appropriate activity
			if (state.state == ScreenState.STATE_SELECT_ITEM)
			{
				// The flag is set before the intent is built and stays set until the new screen
				// calls onNotificationStart. If that call never happens, every later state browse
				// on this instance is ignored.
				activityLaunching = true;
				
				intent = new Intent(context, SelectItemActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_SELECT_ITEM");
				// onActivityResult takes no action for request code 0; screens can still return a
				// result code through finishWithResult.
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_DISPLAY_TEXT)
			{
				activityLaunching = true;
				intent = new Intent(context, DisplayTextActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_DISPLAY_TEXT");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_CONTACT)
			{
				activityLaunching = true;
				intent = new Intent(context, ContactActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_CONTACT");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_RSS_STREAM)
			{
				activityLaunching = true;
				intent = new Intent(context, RSSStreamActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_RSS_STREAM");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_MEDIA_STREAM)
			{
				activityLaunching = true;
				intent = new Intent(context, MediaStreamActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_MEDIA_STREAM");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_SHOW_HTML)
			{
				activityLaunching = true;
				intent = new Intent(context, ShowHTMLActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_SHOW_HTML");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_TABLE_ENTRIES)
			{
				activityLaunching = true;
				intent = new Intent(context, TableEntriesActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_TABLE_ENTRIES");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_FREE_LAYOUT)
			{
				activityLaunching = true;
				intent = new Intent(context, FreeLayoutActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_FREE_LAYOUT");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_DYNAMIC_LIST)
			{
				activityLaunching = true;
				intent = new Intent(context, DynamicListActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_DYNAMIC_LIST");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_PHONEBOOK)
			{
				activityLaunching = true;
				intent = new Intent(context, PhonebookActivity.class);
				intent.putExtra("stateid", stateToGo);
				ActivityTransitions.setTransitionExtras((Activity)context, intent, actionUrl);
				System.out.println("Browsing state " + stateToGo + " type STATE_PHONEBOOK");
				activity.startActivityForResult(intent, 0);
			}
			else if (state.state == ScreenState.STATE_MAKE_CALL)
			{
				// This branch does not set activityLaunching, since no screen activity is started.
				// The dialog asks before any call is made, using the screen's text as the number.
				pendingCallState = (Caption)state;
				makeCall(context, pendingCallState.text);
			}
			else if (state.state == ScreenState.STATE_SEND_SMS)
			{
				// The positive-button listener is given this instance, and the dialog message
				// shows the screen's url field as the recipient. Cancel goes to an empty listener,
				// so nothing is sent.
				pendingSmsState = (LinkStep)state;

				// Ask user if he wants to send the SMS
				new AlertDialog.Builder(context).setTitle(context.getString(R.string.sendsms))
				.setMessage(context.getString(R.string.doyouwanttosendsms,
						pendingSmsState.url))
				.setPositiveButton(context.getString(R.string.send), new SmsSendListener(this))
				.setNegativeButton(context.getString(R.string.cancel), new EmptyClickListener(this)).create().show();
			}
			else if (state.state == ScreenState.STATE_OPEN_URL)
			{
				// Tag2 of an open-url screen is the address opened with ACTION_VIEW. A missing
				// browser is logged here and does not reach browse's catch.
				Tag state1 = (Tag)state;
				String url = state1.tag2;

				try
				{
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Log.v("Make me Droid", "No activity found for intent.");
				}
			}
			else if (state.state == ScreenState.STATE_OPEN_EMAIL)
			{				
				try
				{
					// Start email compose
					TitledStep state1 = (TitledStep)state;
					String url = "mailto:" + state1.title + "?subject=" + Uri.encode(state1.subtitle) +
							"&body=" + Uri.encode(state1.image);

					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
				}
				catch (ActivityNotFoundException e)
				{
					Log.v("Make me Droid", "No activity found for intent.");
				}
			}
			else
				Log.e("BrineTec", "Failed to show state for unknown type " + state.state);
		}
	}

	protected void makeCall(Context context, String number)
	{
		// The dialog shows the number as given, while the listener gets it URI-encoded. "123#"
		// becomes "123%23", so the "#" is not read as a URI fragment.
		String encNumber = Uri.encode(number);
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.makecall))
		.setMessage(context.getString(R.string.doyouwanttomakecall,
				number))
		.setPositiveButton(context.getString(R.string.call), new PhoneCallListener(this, encNumber, context))
		.setNegativeButton(context.getString(R.string.cancel), new IgnoreDialogListener(this)).create().show();
	}
	
	/** Open the slide menu */
	public void openSlideMenu(Context context, ActionUrl actionUrl)
	{
		// The slide holder is looked up in the current activity's layout; a screen without one
		// only logs.
		SlideHolder holder = ScreenLayoutUtils.getSlideHolder((Activity)context);
		
		if (holder == null)
			Log.e("BrineTec", "No slide holder found, no way to open slide menu");
		else
			holder.b();
	}
	
	/** Handle goback action */
	public void goBack(Context context, ActionUrl actionUrl, 
			ControlProvider controlProvider, Step currentState)
	{
		GlobalState appState;
		
		if (currentState == null)
			Log.v("BrineTec", "Can't go back from NULL state.");
		else
		{
			// Back is routed through the app-wide state machine from GlobalState, so its exit
			// state and double-press timer are the ones used. Unlike goBack(Context, Step), this
			// path skips the screen's tag action.
			appState = AppUtils.initAppState(context);
			
			appState.getStateMachine().handleBack(context, currentState);
		}
	}
	
	/** Handle exit application action */
	public void exitAppAction(Context context, ActionUrl actionUrl, 
			ControlProvider controlProvider)
	{
		// Exits immediately, without the double-press check that handleBack applies.
		exitApplication(context);
	}	
	
	/** Handle send form action */
	public void sendForm(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			AbstractControl startControl)
	{
		// Collecting and sending the form is left to FormSubmitter; the start control is passed
		// through unchanged and may be null.
		FormSubmitter.submitForm(context, controlProvider, actionUrl, startControl);
	}
	
	/** Handle select file action */
	public void selectFile(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		// Only "picture" selection is supported; any other type is logged and no dialog is shown.
		if (!actionUrl.getParam(0).equals("picture"))
		{
			Log.e("BrineTec", "Unsupported file selection type " + actionUrl.getParam(0));
		}
		else
		{
			// Store input value
			FormSubmitter.beginFileSelection(context, actionUrl, controlProvider);
			
			// beginFileSelection has already recorded the selection before the dialog appears. The
			// listener receives the chosen index in array order: 0 to pick from a file, 1 to use
			// the camera.
			final CharSequence[] choices = {context.getResources().getString(R.string.pickfromfile), 
					context.getResources().getString(R.string.pickfromcamera)
					};				
					
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.pickpicture));
			builder.setItems(choices, new PictureSourceListener(this, context));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/** Handle open file action */
	public void openFile(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			AbstractControl startControl)
	{
		// Param 0 chooses the source. "control" takes the Uri held by the form control named in
		// param 1; "file" builds a path under the app directory from param 1. Both end in the same
		// viewer intent.
		Uri uri = null;
		
		if (!actionUrl.getParam(0).equals("control") && !actionUrl.getParam(0).equals("file"))
		{
			Log.e("BrineTec", "Unsupported open file type " + actionUrl.getParam(0));
		}
		else
		{
			if (actionUrl.getParam(0).equals("control"))
			{
				String fileControlId = actionUrl.getParam(1);
				AbstractControl fileControl;
				
				// Without a start control the search covers the whole screen from its root; with
				// one, FormSubmitter.findNextField searches relative to the control that fired the
				// action.
				if (startControl == null)
					fileControl = FormSubmitter.findFieldExcluding(controlProvider.getControl(),
							fileControlId, null);
				else
					fileControl = FormSubmitter.findNextField(startControl, fileControlId);
				
				if (fileControl == null)
				{
					Log.e("BrineTec", "No control found with id " + fileControlId + " for opening file");
					return;
				}
				
				// Get the URI of the selected file
				uri = fileControl.getUri();
				
				// A control that holds no file yet has a null Uri, so the action stops here
				// without building a viewer intent.
				if (uri == null)
				{
					Log.e("BrineTec", "Open file: Uri is null.");
					return;
				}
			}
			else if (actionUrl.getParam(0).equals("file"))
			{
				// Param 1 is appended directly to the app directory path. For example,
				// "docs/a.pdf" gives that directory's path followed by "docs/a.pdf", so any
				// separator must come from one of the two parts.
				String path = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + actionUrl.getParam(1);
				uri = Uri.fromFile(new File(path));
			}
						
			// Create a custom URI
			Uri fileUri = Uri.parse("content://com.brinetec.keycc8b1917/DELIM" + uri.toString());
			
			// Now find the application able to open this file
			Intent callFileIntent = new Intent();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The file's Uri string is wrapped in a fixed content authority prefix, and the
			// extension is read from the wrapped Uri's encoded path with its leading dot. For
			// example, ".PDF" is lowercased and stripped to "pdf", which MimeTypeMap maps to
			// "application/pdf". No extension leaves the type as an empty string, and an unknown
			// one yields null from MimeTypeMap.
			String ext = AppUtils.getFileExtension(fileUri.getEncodedPath());
			String type;
			
			if (ext.equals(""))
				type = "";
			else
			{
				ext = ext.toLowerCase();
				ext = ext.substring(1);
				type = mime.getMimeTypeFromExtension(ext); 
			}
			
			callFileIntent.setAction(Intent.ACTION_VIEW);
			callFileIntent.setDataAndType(fileUri, type);
			// NEW_TASK starts the viewer in its own task, and the read grant lets it read the
			// wrapped content Uri.
			callFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
            try
            {        			
        		// Show the intent
        		((Activity)context).startActivity(callFileIntent);
            }
            catch (ActivityNotFoundException e)
            {
            	e.printStackTrace();
            	// A missing viewer is handled here with a toast, so it never reaches browse's
            	// catch.
            	Toast.makeText(context, R.string.noapptoopenfile, 2000).show();
            }
		}
	}
	
	/** Handle open URL action */
	public void openUrl(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        // Param 0 may hold template fields, which are filled from the data source object when one
        // is given; the result is opened as is with ACTION_VIEW.
        String originalUrl = actionUrl.getParam(0);
        String url;
        
        if (localDSObj != null)
        	url = localDSObj.resolveTemplate(context, originalUrl);
        else
        	url = originalUrl;
        
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setData(Uri.parse(url)); 
    	// There is no try here; a missing handler is caught and logged by browse.
    	context.startActivity(intent);		
	}
	
	/** Handle show map action */
	public void showMap(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        String originalMapLocation = actionUrl.getParam(0);
        String mapLocation, mapUrl;
        
        if (localDSObj != null)
        	mapLocation = localDSObj.resolveTemplate(context, originalMapLocation);
        else
        	mapLocation = originalMapLocation;
        
		// The resolved location is appended to the query without encoding.
		mapUrl = "http://maps.google.com/?q=" + mapLocation;
        
        Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setData(Uri.parse(mapUrl)); 
    	context.startActivity(intent);
	}
	
	/** Handle dial number action */
	public void dialNumber(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        String originalNumber = actionUrl.getParam(0);
        String number;
        
        if (localDSObj != null)
        	number = localDSObj.resolveTemplate(context, originalNumber);
        else
        	number = originalNumber;
        
        // "#" is encoded as "%23" because it would otherwise start the Uri fragment and be cut
        // from the number. For example, "*100#" becomes "tel:*100%23". ACTION_DIAL only fills in
        // the dialer, so the user still places the call.
        String uriString = "tel:" + number.replace("#", Uri.encode("#"));
        
        // Use the DIAL intent
        Intent phoneCallIntent = new Intent(Intent.ACTION_DIAL);
        phoneCallIntent.setData(Uri.parse(uriString));
        context.startActivity(phoneCallIntent);
	}
	
	/** Handle send SMS action */
	public void sendSms(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        String originalNumber = actionUrl.getParam(0);
        String originalBody = actionUrl.getParam(1);
        String number = originalNumber;
        String body = originalBody;
        
        if (localDSObj != null)
        {
        	number = localDSObj.resolveTemplate(context, originalNumber);
        	body = localDSObj.resolveTemplate(context, originalBody);
        }
        else
        {
        	body = originalBody;
        	number = originalNumber;
        }
        
        // The number goes into the sms: Uri unencoded; the body travels separately in the
        // "sms_body" extra.
        String uriString = "sms:" + number;
        
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse(uriString));
        smsIntent.putExtra("sms_body", body);
        context.startActivity(smsIntent);		
	}
	
	/** Handle send email action */
	public void sendEmail(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        String originalTo = actionUrl.getParam(0);
        String originalSubject = actionUrl.getParam(1);
        String originalBody = actionUrl.getParam(2);
        String to, subject, body;
        
        if (localDSObj != null)
        {
        	to = localDSObj.resolveTemplate(context, originalTo);
        			
            subject = localDSObj.resolveTemplate(context, originalSubject);
                        
            body = localDSObj.resolveTemplate(context, originalBody);
        }
        else
        {
            to = originalTo;
            subject = originalSubject;
            body = originalBody;
        }
        
        // Only subject and body are encoded; the recipient is used as resolved, the same as the
        // email screen in browseShowScreen.
        String uriString = "mailto:" + to +"?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);        

        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
        emailIntent.setData(Uri.parse(uriString));
        context.startActivity(emailIntent);
	}
	
	/** Handle play sound action */
	public void playSound(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		// Only file sounds are supported. Param 1 is relative to the app directory, and the full
		// path is posted to SoundUtils.
		if (!actionUrl.getParam(0).equals("file"))
		{
			Log.e("BrineTec", "Unsupported play sound type " + actionUrl.getParam(0));
		}
		else
		{
			String path = AppUtils.getAppDirPath(context.getString(R.string.app_key)) + actionUrl.getParam(1);
			SoundUtils.postMessage(path);
		}
	}

	/** Handle stop sound action */
	public void stopSound(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		// Stops playback through SoundUtils's default message; no parameters are read.
		SoundUtils.postDefaultMessage();
	}

	/** Handle open voice recorder action */
	public void openVoiceRecorder(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		Log.v("BrineTec", "Launching voice recorder application");
		
		// Request code 4098 brings the recording back to onActivityResult, which saves it through
		// SoundUtils.
		Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		((Activity)context).startActivityForResult(intent, 4098);
	}
	
	/** Handle open camera action */
	public void openCamera(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		Log.v("BrineTec", "Launching camera application");
		
		// A MediaStore image row is inserted first and its Uri is passed as EXTRA_OUTPUT, so the
		// camera writes the full picture there. The Uri is kept in cameraImageUri so that
		// onActivityResult, under code 4099, can save or delete it.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
		
		cameraImageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		
		((Activity)context).startActivityForResult(intent, 4099);
	}

	/** Handle open video recorder action */
	public void openVideoRecorder(Context context, ActionUrl actionUrl, ControlProvider controlProvider)
	{
		Log.v("BrineTec", "Launching video recorder application");
		
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.TITLE, "");
		
		// Same pattern as the camera: the inserted video row's Uri goes to the recorder as
		// EXTRA_OUTPUT and is kept in videoUri. onActivityResult, under code 4100, then copies or
		// deletes it.
		videoUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
		
		((Activity)context).startActivityForResult(intent, 4100);
	}

	/** Make a PayPal payment */
	public void payPalPayment(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
        // Only "oneshot" payments are handled, and other types do nothing. Params 1 to 8 are
        // title, description, amount, currency, item id, note, return url and sandbox flag.
        String paymentType = actionUrl.getParam(0);
        Project project = AppUtils.initAppState(context).getProject();
        
        // Start the payment process
        if (paymentType.equals("oneshot"))
        {
            PaymentRequest paymentRequest = new PaymentRequest();
            
            paymentRequest.title = actionUrl.getParam(1);
            paymentRequest.description = actionUrl.getParam(2);
            paymentRequest.amount = actionUrl.getParam(3);
            paymentRequest.currency = actionUrl.getParam(4);
            paymentRequest.itemId = actionUrl.getParam(5);
            paymentRequest.note = actionUrl.getParam(6);
            // Param 8 must parse as an integer: 1 selects sandbox and any other number live.
            // Non-numeric text throws NumberFormatException, which browse does not catch.
            paymentRequest.returnUrl = actionUrl.getParam(7);
            
            // Sandbox mode
            if (Integer.parseInt(actionUrl.getParam(8)) == 1)
            	paymentRequest.sandbox = true;
            else 
            	paymentRequest.sandbox = false;

            // Merchant and API credentials come from the project settings, not from the action.
            paymentRequest.merchantId = project.projectSettings.merchantId;
            paymentRequest.token = project.projectSettings.token;
            paymentRequest.clientId = project.projectSettings.clientId;
            paymentRequest.secret = project.projectSettings.secret;
            
            // Template fields are filled only after all values are read, and only in title,
            // description, amount, currency and note; item id and return url are used as written.
            if (localDSObj != null)
            {
            	paymentRequest.title = localDSObj.resolveTemplate(context, paymentRequest.title);
            	paymentRequest.description = localDSObj.resolveTemplate(context, paymentRequest.description);
            	paymentRequest.amount = localDSObj.resolveTemplate(context, paymentRequest.amount);
            	paymentRequest.currency = localDSObj.resolveTemplate(context, paymentRequest.currency);
            	paymentRequest.note = localDSObj.resolveTemplate(context, paymentRequest.note);
            }
            
            PaymentHandler.startOneShot((Activity)context, paymentRequest);
        }
	}
	
	/** Handle file download action */
	public void downloadFile(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
		// Param 0 is the file name, possibly a template. Param 1 turns caching on only when it is
		// exactly "1".
		String originalFileName = actionUrl.getParam(0);
		boolean cache = actionUrl.getParam(1).equals("1");
        String fileName;
        
        System.out.println("localDSObj=" + localDSObj);
        
        if (localDSObj != null)
        	fileName = localDSObj.resolveTemplate(context, originalFileName);
        else
        	fileName = originalFileName;

		// A null or empty name after resolution skips the download request.
		if (fileName != null && !fileName.equals(""))
		{
			CascadeHelper.setCascade(context, fileName, cache);
		}
	}
	
	/** Share a link */
	public void share(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
		// Params 0, 1 and 3 are url, title and caption; param 2 is not read. "share" and "like"
		// actions both end here and behave the same.
		String originalUrl = actionUrl.getParam(0);
		String originalTitle = actionUrl.getParam(1);
		String originalCaption = actionUrl.getParam(3);
		String url, title, caption;
		
		if (localDSObj != null)
		{
			url = localDSObj.resolveTemplate(context, originalUrl);
			title = localDSObj.resolveTemplate(context, originalTitle);
			caption = localDSObj.resolveTemplate(context, originalCaption);
		}
		else
		{
			url = originalUrl;
			title = originalTitle;
			caption = originalCaption;
		}
		
		// SocialShare is initialized on every call, before sharing.
		SocialShare.init(context);
		SocialShare.share((Activity)context, title, url, caption);
	}
	
	/** Perform a login */
	public void login(Context context, ActionUrl actionUrl, ControlProvider controlProvider,
			DataSourceBaseObject localDSObj)
	{
		// Param 0 is the mode and params 1 and 2 are the ids of the login and password controls.
		// Param 3 is the state to go to after login, and param 4 is an extra value passed only to
		// external logins.
		String mode = actionUrl.getParam(0);
		GlobalState appState = AppUtils.initAppState(context);
		appState.getProject();
		AlertDialog alert = null;
		
		// Find the two fields
		String loginControlId = actionUrl.getParam(1);
		String passwordControlId = actionUrl.getParam(2);
		
		// Figure out their value
		AbstractControl loginControl = FormSubmitter.findFieldExcluding(controlProvider.getControl(),
				loginControlId, null);
		AbstractControl passwordControl = FormSubmitter.findFieldExcluding(controlProvider.getControl(),
				passwordControlId, null);
		
		// Both controls are searched from the screen's root. If either is missing, a failure
		// dialog is shown and no login is tried.
		if (loginControl == null || passwordControl == null)
		{
			Log.w("BrineTec", "browseLogin(): login or password control not found in screen");

			alert = new AlertDialog.Builder(context).create();
			alert.setTitle(R.string.login_result);
			alert.setMessage(context.getString(R.string.login_failure));
			alert.setButton("OK", new LoginControlsMissingListener(this));
			alert.show();
		}
		else
		{
			// Each value must be a non-null String; any other value shows the same failure dialog.
			if (loginControl.getValue() == null || !(loginControl.getValue() instanceof String) ||
				passwordControl.getValue() == null || !(passwordControl.getValue() instanceof String))
			{
				Log.w("BrineTec", "browseLogin(): invalid login or password type/value");

				alert = new AlertDialog.Builder(context).create();
				alert.setTitle(R.string.login_result);
				alert.setMessage(context.getString(R.string.login_failure));
				alert.setButton("OK", new CancelAltDialogListener(this));
				alert.show();
			}
			else
			{
				// Get the values
				String login = (String)loginControl.getValue();
				String password = (String)passwordControl.getValue();
				String redirectState = actionUrl.getParam(3);
				
				// Store the data for later
				DataSourceObject reportValues = new DataSourceObject();
				
				// The values are stored under their control ids and set as the pending report
				// before either login helper is called.
				reportValues.values.put(loginControlId, new DataSourceValue(login));
				reportValues.values.put(passwordControlId, new DataSourceValue(password)); 

				// Set the pending report values
				appState.setPendingReport(reportValues);
				
				// Handle each mode
				if (mode.equals("external"))
				{
					// User has requested authentication with external webservice
					LoginHelper.loginExternal(context, loginControlId, passwordControlId, login, password, redirectState,
							actionUrl.getParam(4));
				}
				else if (mode.equals("mmdremote"))
				{
					// User requested an internal MMD login
					LoginHelper.login(context, loginControlId, passwordControlId, login, password, redirectState);
				}
				else
					Log.w("BrineTec", "browseLogin(): unknown mode " + mode);
			}
		}
	}
	
	/** Handle activity result */
	@SuppressLint("NewApi")
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
        // Select file
		if (requestCode == 4097)
		{
			// File selection results (code 4097) go to FormSubmitter only when an intent came
			// back; a result with null data is ignored.
			if (data != null)
				FormSubmitter.handleFileSelected(context, data);
		}
		else if (requestCode == 4098)
		{
			// Take audio record
			if (data != null)
			{
				// The recording's Uri string is handed to SoundUtils for saving; a null file name
				// means the save failed and a failure dialog is shown.
				String fileName = SoundUtils.saveAudioRecord(context, data.getDataString());
				
				if (fileName != null)
				{
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.audiorecording);
					alert.setMessage(context.getString(R.string.audiorecordingsuccess) + fileName);
					alert.setButton("OK", new DismissFourthDialogListener(this));
					alert.show();
				}
				else
				{
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.audiorecording);
					alert.setMessage(context.getString(R.string.audiorecordingfailure));
					alert.setButton("OK", new DismissFifthDialogListener(this));
					alert.show();
				}
			}				
		}
		else if (requestCode == 4099)
		{
			// Take picture
			if (resultCode == Activity.RESULT_CANCELED)
			{
				// Just remove the inserted picture
				context.getContentResolver().delete(cameraImageUri, null, null);
			}
			else
			{
				// Save it to the input file
				String fileName = ImageUtils.savePicture(context, cameraImageUri);
				
				// A saved picture reports its file name, and the MediaStore row inserted by
				// openCamera is kept.
				if (fileName != null)
				{
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.picturerecording);
					alert.setMessage(context.getString(R.string.picturerecordingsuccess) + fileName);
					alert.setButton("OK", new PictureSavedListener(this));
					alert.show();
				}
				else
				{
					// On a failed save the row inserted by openCamera is removed, just as on
					// cancel, so it does not outlive the failed capture.
					context.getContentResolver().delete(cameraImageUri, null, null);
					
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.picturerecording);
					alert.setMessage(context.getString(R.string.picturerecordingfailure));
					alert.setButton("OK", new DismissAltDialogListener(this));
					alert.show();
				}
			}				
			
			// Cleared after either outcome so a later result cannot act on this capture's Uri.
			cameraImageUri = null;
		}				
		else if (requestCode == 4100)
		{
			// Take video
			if (resultCode == Activity.RESULT_CANCELED)
			{
				// Just remove the inserted video
				context.getContentResolver().delete(videoUri, null, null);
			}
			else
			{
				// Take a copy of the video file
				String fileName = VideoStorage.saveVideo(context, videoUri);
				
				// Handled like pictures: a file name means the copy succeeded; otherwise the row
				// is deleted and a failure dialog is shown.
				if (fileName != null)
				{
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.videorecording);
					alert.setMessage(context.getString(R.string.videorecordingsuccess) + fileName);
					alert.setButton("OK", new DismissOtherDialogListener(this));
					alert.show();					
				}
				else
				{
					context.getContentResolver().delete(videoUri, null, null);
					
					AlertDialog alert = new AlertDialog.Builder(context).create();
					alert.setTitle(R.string.videorecording);
					alert.setMessage(context.getString(R.string.videorecordingfailure));
					alert.setButton("OK", new DismissThirdDialogListener(this));
					alert.show();
				}
			}				
			
			// Cleared after either outcome, the same as cameraImageUri.
			videoUri = null;
		}	
		else if (requestCode == 11141121)
		{
			// Provide the activity callback to the associated file control
			if (fileUploadCallback != null)
			{
				// The callback fires only when a Uri came back, and it is then cleared so it runs
				// once. With no data or no Uri it stays set.
				if (data != null)
				{
			        Uri result = data == null ? null : data.getData();
			        
			        if (result != null)
			        {
			        	fileUploadCallback.onReceiveValue(result);
				        fileUploadCallback = null;
			        }
				}
			}
		}				
		else if (requestCode == 15597806)
		{
			// Paypal result
			if (data != null)
				PaymentHandler.handleResult((Activity)context, resultCode, data);			
		}
	}

	// Variables to store the pictures and videos taken by the user
	private Uri cameraImageUri = null;
	/**
	 * Each holds one MediaStore row between the recorder launch and onActivityResult; a second
	 * launch before the result replaces the earlier Uri.
	 */
	private Uri videoUri = null;
	
	/** Forces application shutdown */
	public void exitApplication(Context context)
	{
		// Same as exitApplication(context, false).
		exitApplication(context, false);
	}
	
	/** Forces application shutdown */
	public void exitApplication(Context context, boolean dontLog)
	{
		Log.v("Make me Droid", "Application exit requested");
		
		// Set before anything that can fail, so isExitRequested reports true even when the rest of
		// the exit throws.
		this.exitRequested = true;
		
		try
		{
			// The exit broadcast goes out first, then the activity is hidden and AppUtils is told
			// to shut down. Because the cast to Activity comes after the broadcast, a non-Activity
			// context still sends it before failing.
			Intent intent = new Intent();
			intent.setAction("com.brinetec.Restart");
			context.sendBroadcast(intent);
			
			((Activity)context).setVisible(false);
			
			// Notify the application
			AppUtils.shutdown();
		}
		catch (Exception e)
		{
			// Any failure is printed and swallowed; the exit flag stays set.
			e.printStackTrace();
		}
	}

	/** Finishes the activity, notifying the caller that some data has changed */
	public void finishWithResult(Context context)
	{
		((Activity)context).setResult(1);
		((Activity)context).finish();
	}

	/** Returns true if the application exit has been requested */
	public boolean isExitRequested()
	{
		return exitRequested;
	}
	
	/** Saves the application exit state */
	public void saveExitState(Context context, String stateName)
	{
		// Mode 0 is MODE_PRIVATE, and commit writes synchronously, so loadExitState sees the new
		// name right away.
		SharedPreferences preferences = context.getSharedPreferences(AppUtils.getPrefsName(context), 0);    		
		SharedPreferences.Editor editor =  preferences.edit();
		editor.putString("exitStateId", stateName);		
		editor.commit();

		Log.v("Make me Droid", "Exit state changed to " + stateName);
	}
	
	/** Loads the application exit state */
	public String loadExitState(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(AppUtils.getPrefsName(context), 0);
		// Returns an empty string when no exit state has been saved.
		return preferences.getString("exitStateId", "");
	}
	
	// Variable to store the pending file upload callback
	private ValueCallback<Uri> fileUploadCallback = null;
	
	/** Invoked by a screen when back is pressed: runs the state's oncancel action if it has one */
	public void goBack(Context context, Step currentState)
	{
		// A non-empty tag on the screen is run as an action through browse, with this screen as
		// the current state, in place of normal back handling. Only without one does handleBack
		// decide between finishing and exiting.
		if (currentState != null && currentState.tag != null && !currentState.tag.equals(""))
			browse(context, currentState.tag, null, null, currentState);
		else
			handleBack(context, currentState);
	}

	/** Invoked by screen when back is pressed */
	public void handleBack(final Context context, Step currentState)
	{
		// Only the exit-state screen needs two presses. For example, a press at 10000 ms is more
		// than 3000 ms after the start value 0, so it shows the hint and records 10000. A press at
		// 11500 is 1500 ms later and exits, while a press at 14000 would show the hint again.
		if (currentState != null && currentState.name.equals(loadExitState(context)))
		{
			long time = System.currentTimeMillis();

			// Is the second click in the time window ?
			if (time - lastBackPressTime > backPressWindowMs)
			{
				// Only the press that shows the hint resets the window, so the next press is
				// measured against it.
				lastBackPressTime = time;
	
				// Send a Toast telling the user to press back again
				lastToast = Toast.makeText(context, context.getResources().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT);
				lastToast.show();
			}
			else
			{
				// The hint is cancelled so it does not stay on screen while the app exits.
				if (lastToast != null)
					lastToast.cancel();
				
				// Exit the application
				exitApplication(context);
			}
		}
		else
		{
			((Activity)context).finish();
		}
	}
		
	/** Invoked when menu key is pressed */
	public boolean onMenuKey(int keyCode, KeyEvent event, final Activity activity,
			Step currentState)
	{
		// The menu key does something only when the signature string resource is "debug";
		// otherwise false is returned and the key is left to normal handling.
		boolean result = false;
		String name = activity.getString(R.string.signature);
		
		if (name.equals("debug"))
		{
			// Show the debug menu
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    		builder.setTitle(R.string.app_name).setItems(R.array.menu_key_options,
    				new ScreenshotSendListener(this, activity));
    		AlertDialog alert = builder.create();
    		alert.show();		
			
			// True tells the caller the key was consumed.
			result = true;
		}
		
		return result;		
	}

	/** Invoked when back key is pressed */
	public void onBackPressed(Context context, Step currentState)
	{
		// Unlike handleBack, a single press on the exit-state screen exits here.
		if (currentState != null && currentState.name.equals(loadExitState(context)))
		{
			exitApplication(context);
		}
		else
		{
			((Activity)context).finish();
		}		
	}
	
	/**
	 * Called when a screen starts. It ends the launch guard set by browseShowScreen and starts the
	 * update manager when it is not running, or else re-enables ads. It then shows the
	 * "__interstitial__" screen, which must be a TextBlock, when the model has one. currentState
	 * must not be null, since its name is logged.
	 */
	public void onNotificationStart(Context context, Step currentState)
	{
		activeNotifications++;

		Log.v("Make me Droid", "Notification: state " + 
				currentState.name + " starting");

		// From here on, a state browse may launch a screen again.
		activityLaunching = false;

		// A new notification starts
		GlobalState state = AppUtils.initAppState(context);
		
		if (!state.getUpdateManager().isRunning())
		{
			// Start session
			state.getUpdateManager().start();
		}
		else
			state.getAdConfig().setEnabled(true);

		// Get interstitial state
		Step screen = state.getProject().findState(context, "__interstitial__");
		
		// Show interstitial
		if (screen != null)
			InterstitialManager.showInterstitialIfDue(context, (TextBlock)screen);
	}
	
	public boolean onNotificationStop(Context context, Step currentState)
	{
		// Lowers the counter raised by onNotificationStart; currentState must not be null here
		// either, since its name is logged.
		activeNotifications--;

		Log.v("Make me Droid", "Notification: state " + 
				currentState.name + " stopping");
		
		// The result is always true.
		return true;
	}
}
