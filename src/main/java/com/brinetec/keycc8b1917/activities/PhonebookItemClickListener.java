/*
 * Item click handler for the phonebook list. It stores the tapped Contact in the global state,
 * then starts PhonebookDetailActivity for a result, passing the rule set's name as stateid.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinetec.app.model.Contact;

class PhonebookItemClickListener implements OnItemClickListener {
	final PhonebookActivity activity;

	PhonebookItemClickListener(PhonebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) parent.getItemAtPosition(position);
		// The detail screen reads the selected contact back
		activity.globalState.setSelectedContact(contact);
		Log.v("BrineTec", "Launching phonebook detail activity");
		Intent i = new Intent(activity, PhonebookDetailActivity.class);
		i.putExtra("stateid", activity.ruleSet.name);
		// Request code 0. The result comes back to PhonebookActivity's onActivityResult, as
		// Android does for startActivityForResult.
		activity.startActivityForResult(i, 0);
	}
}
