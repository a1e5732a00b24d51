package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Contact;
import com.brinetec.controls.MMDImageView;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDListTextView;

import java.util.ArrayList;

class PhonebookContactAdapter extends ArrayAdapter<Contact> {
	final PhonebookActivity activity;
	private ArrayList<Contact> contacts;

	public PhonebookContactAdapter(PhonebookActivity activity, Context context, int textViewResourceId,
			ArrayList objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.contacts = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact o = contacts.get(position);

		// Row: the picture, then "firstName LASTNAME" over the company
		MMDLinearLayout v = new MMDLinearLayout(activity);
		v.setId(R.id.phonebooklistitem);
		v.setOrientation(LinearLayout.HORIZONTAL);
		v.setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPx(activity, 5);
		v.setPadding(pad, pad, pad, pad);
		v.setMinimumHeight(AppUtils.dpToPx(activity, 48));

		if (!o.picture.equals("")) {
			ImageView picture = new MMDImageView(activity);
			int size = AppUtils.dpToPx(activity, 48);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = pad;
			v.addView(picture, lp);
			AppUtils.loadImageInto(activity, o.picture, picture, false);
		}

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView name = new MMDListTextView(activity);
		name.setText(o.firstName + " " + o.lastName.toUpperCase());
		texts.addView(name);
		if (!o.company.equals("")) {
			TextView company = new MMDListTextView(activity);
			company.setText(o.company);
			texts.addView(company);
		}
		v.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return v;
	}

}
