/*
 * Array adapter that draws each Article of the given list as a contactmessageitem row, leaving the
 * row's content to the contact activity's bindMessageView.
 */
package com.brinetec.keycc8b1917.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.Article;

import java.util.ArrayList;

class MessageListAdapter extends ArrayAdapter<Article> {
	final ContactActivity activity;
    /**
     * The same list handed to the superclass, so rows are read from the list the adapter counts.
     */
    private ArrayList<Article> messages;

    public MessageListAdapter(ContactActivity activity, Context context, int textViewResourceId,
            ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        this.messages = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A recycled row is reused when given; otherwise a fresh row is inflated with no parent.
        if (v == null) {

            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.contactmessageitem, null);
        }
        Article message = messages.get(position);
        activity.bindMessageView(v, message);
        // The padding of 5 on every side is set on each call, reused rows included.
        v.setPadding(5, 5, 5, 5);
        return v;
    }

}
