/*
 * Runs a two-step comment form inside a dialog. The first click reveals the name and comment
 * fields, with the name prefilled from the saved commenter name. The next click submits them.
 * Submitting needs both fields to be non-empty, then hides the submit button, closes the dialog,
 * stores the name for next time and passes the name and text to the owning control to post.
 */
package com.brinetec.controls.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.TouchDialog;

class CommentFormClickListener implements View.OnClickListener {

	final TouchDialog dialog;
    final LinearLayout commentLayout;
    final LinearLayout inputLayout;
    final Button submitButton;
    final TextView hintView;
    final CommentsClickListener panel;
    
	CommentFormClickListener(CommentsClickListener panel, LinearLayout inputLayout, LinearLayout commentLayout, Button submitButton, TouchDialog dialog, TextView hintView) {
		this.panel = panel;
		this.inputLayout = inputLayout;
		this.commentLayout = commentLayout;
		this.submitButton = submitButton;
		this.dialog = dialog;
		this.hintView = hintView;
	}

	@Override
	public void onClick(View view) {		
        EditText nameinput = (EditText) inputLayout.findViewById(R.id.nameinput);

        // Submit the comment when the form is shown, otherwise show the form
        if (commentLayout.getVisibility() == LinearLayout.VISIBLE) {
        	EditText commentinput = (EditText) inputLayout.findViewById(R.id.commentinput);
        	// An empty name or comment leaves the form open and sends nothing; text that is only
        	// spaces still passes this check.
        	if (nameinput.getText().toString().equals("") || commentinput.getText().toString().equals(""))
        		return;
        	submitButton.setVisibility(Button.GONE);
    		dialog.dismiss();
    		panel.owner.saveCommenterName(nameinput.getText().toString());
    		panel.owner.postComment(nameinput.getText().toString(), commentinput.getText().toString());
        } else {
        	commentLayout.setVisibility(LinearLayout.VISIBLE);
        	hintView.setVisibility(TextView.GONE);
            nameinput.setText(panel.owner.loadCommenterName());
        }
    }
}
