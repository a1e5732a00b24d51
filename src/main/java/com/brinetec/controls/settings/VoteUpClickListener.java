package com.brinetec.controls.settings;

import android.view.View;

/**
 * Passes a click on a row's up arrow to the control's vote-up handling for the comment that row
 * was bound to.
 */
class VoteUpClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;
	final Comment comment;
	
	VoteUpClickListener(CommentListAdapter adapter, Comment comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	@Override
	public void onClick(View v) {
    	adapter.owner.voteUp(comment);
		
	}
}
