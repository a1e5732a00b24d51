/*
 * Stores the nickname typed on the config screen and the activity's chosen avatar number in the
 * app's private preferences, then closes the screen.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;

class SaveConfigListener implements OnClickListener {
	final ContactUserConfigActivity activity;

	SaveConfigListener(ContactUserConfigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		EditText pseudo = (EditText) activity.findViewById(R.id.inputpseudo);
		SharedPreferences prefs = activity.getSharedPreferences(AppUtils.getPrefsName(activity), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// SendMessageTask reads these same two keys when it builds the send URL.
		editor.putString("messagingPseudo", pseudo.getText().toString());
		editor.putInt("messagingAvatar", activity.messagingAvatar);
		// commit writes synchronously, so the values are stored before finish closes the screen.
		editor.commit();

		activity.finish();
	}
}
