/*
 * Screen built from the incompatible-update layout: it applies the rotation mode, wires the done
 * button to IncompatibleFinishListener and plays the forward transition.
 */
package com.brinetec.keycc8b1917.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.ActivityTransitions;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ScreenLayoutUtils;

public class UpdateAvailableIncompatibleActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

		ScreenLayoutUtils.applyRotationMode(this);

		setContentView(R.layout.updateavailableincompatible);

		Button doneButton = (Button)findViewById(R.id.buttondone);
		// The listener is given this activity so that it can act on the screen when the button is
		// pressed.
		doneButton.setOnClickListener(new IncompatibleFinishListener(this));

		ActivityTransitions.playGoAnimation(this);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// Result code 1 from a child makes this screen finish through the state machine as well.
		case 1:
			Log.v("Make me Droid", "Cascade close: activity " + this);
			AppUtils.initAppState(this).getStateMachine().finishWithResult(this);
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
    }

}
