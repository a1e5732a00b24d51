package com.brinetec.keycc8b1917.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brinetec.app.model.Entry;

class SelectItemClickListener implements OnItemClickListener {
	final SelectItemActivity activity;

	SelectItemClickListener(SelectItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Entry entry = (Entry) arg0.getItemAtPosition(arg2);
		activity.globalState.getAppConfig().browse3(activity, entry.note, activity, null, activity.listState);
	}
}
