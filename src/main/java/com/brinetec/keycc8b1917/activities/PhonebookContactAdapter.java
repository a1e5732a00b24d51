/*
 * List adapter for the phonebook screen that builds every row in code from a Contact. Each row has
 * an optional 48 dp picture, then a column holding the name and, when present, the company. Each
 * getView call builds a new row and does not reuse convertView. Rows are read from the same list
 * handed to the ArrayAdapter superclass.
 */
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
		Contact contact = contacts.get(position);

		// Row: the picture, then "firstName LASTNAME" over the company
		MMDLinearLayout row = new MMDLinearLayout(activity);
		row.setId(R.id.phonebooklistitem);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = AppUtils.dpToPx(activity, 5);
		row.setPadding(pad, pad, pad, pad);
		row.setMinimumHeight(AppUtils.dpToPx(activity, 48));

		// picture must not be null. An empty string means no picture, and the texts then start at
		// the row's left padding.
		if (!contact.picture.equals("")) {
			ImageView picture = new MMDImageView(activity);
			int size = AppUtils.dpToPx(activity, 48);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = pad;
			row.addView(picture, lp);
			AppUtils.loadImageInto(activity, contact.picture, picture, false);
		}

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView name = new MMDListTextView(activity);
		// Only the last name is upper-cased, using the default locale, so Jane Doe shows as Jane
		// DOE.
		name.setText(contact.firstName + " " + contact.lastName.toUpperCase());
		texts.addView(name);
		// company must not be null. An empty company adds no second line, so the row shows the
		// name alone.
		if (!contact.company.equals("")) {
			TextView company = new MMDListTextView(activity);
			company.setText(contact.company);
			texts.addView(company);
		}
		// A width of 0 with weight 1 makes the text column take all the width the picture leaves.
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

}
