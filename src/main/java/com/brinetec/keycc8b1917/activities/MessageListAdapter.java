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

        if (v == null) {

            LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.contactmessageitem, null);
        }
        Article o = messages.get(position);
        activity.bindMessageView(v, o);
        v.setPadding(5, 5, 5, 5);
        return v;
    }

}
