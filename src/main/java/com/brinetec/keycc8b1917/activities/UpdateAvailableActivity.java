/*
 * Screen shown for an available update. It shows the update time and, once per visit, schedules
 * UpdateDelayedRunnable to run three seconds later through a Handler on the thread that calls
 * onCreate. The updateStarted flag is written to the instance bundle and read back when the screen
 * is recreated, so a rotation does not schedule a second run.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;

public class UpdateAvailableActivity extends Activity {

	protected Project appModel;
	protected int pendingCount = 0;
    GlobalState globalState;
	
    boolean initialized = true;
    boolean paused = false;
    boolean updateStarted = false;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.overrideTransition(this, R.anim.fadein, R.anim.fadeout);
    				
		setContentView(R.layout.updateavailable);
		
    	//get active project, state and app info
    	globalState = AppUtils.initAppState(this);
    	appModel = globalState.getProject();

		ScreenLayoutUtils.applyRotationMode(this);
				
		TextView updateDate = (TextView) findViewById(R.id.updatedate);
		// The label is the localized update_date string, two spaces, then updateTime formatted by
		// AppUtils.formatTimestamp.
		updateDate.setText(getString(R.string.update_date) + "  " + AppUtils.formatTimestamp(globalState.getUpdateManager().updateTime));
        
    	StyleHelper.setViewHeight(findViewById(R.id.stateheader), appModel.theme.bottomBar.height);
    	StyleHelper.setViewHeightPx(findViewById(R.id.bottombar), appModel.theme.bottomBar.height);

    	if (savedInstanceState != null) {
    		this.updateStarted = savedInstanceState.getBoolean("updateStarted");
        }
        
    	// The flag is set before posting, so a later onCreate with the saved bundle skips
    	// scheduling; 3000L is the delay in milliseconds.
    	if (!updateStarted) {
    	    updateStarted = true;
    		
    	    new Handler().postDelayed(new UpdateDelayedRunnable(this), 3000L);
    	}
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from a child finishes this screen through the state machine.
		switch (resultCode) {
		case 1:
			Log.v("Make me Droid", "Cascade close: activity " + this);
			AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
			break;
		default:
			break;
		}
    	
		super.onActivityResult(requestCode, resultCode, data);
    }    
    
    @Override
    public void onSaveInstanceState(Bundle bundle) {
       System.err.println("SAVING UPDATE AVAILABLE ACTIVITY INSTANCE!!!!");
       // The key must match the one read in onCreate and onRestoreInstanceState.
       bundle.putBoolean("updateStarted", this.updateStarted);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
    	System.err.println("RESTORING UPDATE AVAILABLE ACTIVITY INSTANCE!!!!");
    	// Runs after onCreate on recreation and rereads the same saved flag, so it only sets the
    	// value onCreate already set.
    	this.updateStarted = bundle.getBoolean("updateStarted");
    }

}
