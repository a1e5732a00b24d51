/*
 * Tapping an entry in the message list opens the new-message screen for the same thread, prefilled
 * with the tapped message's title and an empty body.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinetec.app.model.Article;

class ContactItemClickListener implements OnItemClickListener {
	final ContactActivity activity;

	ContactItemClickListener(ContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,View view,int position,long id) {
  	 	// The list's items are Article objects, so this cast matches what the adapter holds.
  	 	Article message = (Article) parent.getItemAtPosition(position);
  	 	Log.v("BrineTec", "Launching new message activity");
  	 	Intent i = new Intent(activity, ContactTabNewMsgActivity.class);
  	 	i.putExtra("stateid", activity.thread.name);
  	 	i.putExtra("title", message.title);
  	 	i.putExtra("message", "");
  	 	i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
  	 	// Started for a result with request code 0, so the contact activity gets a result callback
  	 	// when the compose screen closes.
  	 	activity.startActivityForResult(i, 0);
    }
}
