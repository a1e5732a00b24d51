/*
 * On a click on the comments control, builds and shows a title-less dialog with a transparent
 * background from the comments popup layout. It lists the owner's comments through
 * CommentListAdapter, or shows a no-comments message when the count is zero. The add button is
 * wired to CommentFormClickListener and the cancel button to DismissClickListener. The owner's
 * comment list and its commentsList field are reset and reassigned on every click.
 */
package com.brinetec.controls.settings;

import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.TouchDialog;
import com.brinetec.app.model.TouchDispatcher;

/**
 * Listener for the click on the comment view. Opens a dialog that lists the comments
 * (or a message when there are none) and has buttons to add a comment or to close it.
 */
class CommentsClickListener implements View.OnClickListener {

	final CommentsControl owner;
	final LayoutInflater inflater;
	final ViewGroup container;

	CommentsClickListener(CommentsControl ownerParam, LayoutInflater inflaterParam, ViewGroup containerParam) {
		owner = ownerParam;
		inflater = inflaterParam;
		container = containerParam;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens while another view holds touch focus; otherwise this view takes focus
		// before the dialog opens.
		if (!TouchDispatcher.hasNoFocus()) {
			return;
		}
		TouchDispatcher.requestFocusOn(v);
		// The cached comments are cleared and the total reset to -1, so each opening of the dialog
		// starts from an empty list.
		owner.comments.clear();
		owner.totalComments = -1;

		// Inflate real container view
		final LinearLayout popupLayout = (LinearLayout)inflater.inflate(R.layout.comments_popup,
				container, false);
		ContextThemeWrapper context = new ContextThemeWrapper(owner.context,
				R.style.CustomDialogTheme);
		final TouchDialog popupDialog = new TouchDialog(context);
		popupDialog.getWindow();
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		popupDialog.setContentView(popupLayout);

		// Get views
		LinearLayout newCommentForm = (LinearLayout)popupLayout.findViewById(R.id.addCommentBox);
		// The new-comment form starts hidden; CommentFormClickListener receives it along with the
		// add button and the dialog.
		newCommentForm.setVisibility(View.GONE);
		TextView noCommentsText = (TextView)popupLayout.findViewById(R.id.noCommentText);
		owner.commentsList = (ListView)popupLayout.findViewById(R.id.scrollView);

		// Show them properly
		if (owner.commentCount == 0) {
			noCommentsText.setVisibility(View.VISIBLE);
			owner.commentsList.setVisibility(View.GONE);
		} else {
			noCommentsText.setVisibility(View.GONE);
			owner.commentsList.setVisibility(View.VISIBLE);
			CommentListAdapter adapter = new CommentListAdapter(owner);
			owner.commentsList.setAdapter(adapter);
			owner.commentsList.setItemsCanFocus(true);
		}

		Button addCommentButton = (Button)popupDialog.findViewById(R.id.addCommentButton);
		addCommentButton
				.setOnClickListener(new CommentFormClickListener(this, popupLayout,
						newCommentForm, addCommentButton, popupDialog, noCommentsText));

		Button closeBtn = (Button)popupDialog.findViewById(R.id.cancelButton);
		closeBtn.setOnClickListener(new DismissClickListener(this, popupDialog));
		popupDialog.show();
	}
}
