package com.brinetec.controls.settings;

import android.view.View;

/**
 * Passes a click on a row's down arrow to the control's vote-down handling for the comment that
 * row was bound to.
 */
class VoteDownClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	final Comment comment;
	
	VoteDownClickListener(CommentListAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
    	adapter.owner.voteDown(comment);
		
	}
}
