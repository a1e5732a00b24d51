/*
 * Comments control: builds a view showing a picture and a comment count styled from the component
 * settings, and opens the comments dialog on click. Loading, reloading, posting and voting are
 * each handed to a background task that is given this control. The shared fields hold what those
 * tasks and the dialog read. The commenter name and the votes cast are kept in the app's private
 * shared preferences, one vote per comment identifier.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.CommentsComponent;
import com.brinetec.app.model.TouchTarget;

import java.util.ArrayList;

/**
 * The class for the comments Control. Shows a view and handles the user interaction
 * to get a dialog to add a comment and a list to show all of them to the user.
 */
public class CommentsControl extends AbstractControl {

	/**
	 * The model cast to CommentsComponent; the constructor throws ClassCastException for any other
	 * component.
	 */
	protected CommentsComponent settings;
	protected MMDLinearLayout commentsLayout = null;
	protected ListView commentsList = null;
	protected TextView commentsCount = null;
	protected int commentCount = 0;
	protected String text = "";
	/**
	 * Shown through CommentListAdapter; CommentsClickListener clears it and resets totalComments
	 * to -1 each time the dialog opens.
	 */
	protected ArrayList<Comment> comments = null;
	protected int totalComments = -1;
	protected boolean loading = false;
	/**
	 * Set to true when a vote task starts; while it is true, voteUp and voteDown do nothing.
	 */
	boolean voting = false;

	public CommentsControl(Context ctx, Component model) {
		super(ctx, model);
		settings = (CommentsComponent)model;
		comments = new ArrayList<Comment>();
	}

	/** {@inheritDoc} */
	@Override
	public void createView(ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.ctcomments, container, false);
		DataSourceBaseObject ds = DataSourceManager.resolveDataSource(this);
		if (ds != null) {
			// The href may be a template filled from the resolved data source; with no source it
			// is used as it stands.
			text = ds.resolveTemplate(context, settings.href);
		} else {
			text = settings.href;
		}
		// The text is capped at 200 characters, so a 250-character href keeps only characters 0 to
		// 199.
		if (text.length() > 200) {
			text = text.substring(0, 200);
		}

		commentsLayout = (MMDLinearLayout)view;
		commentsLayout.setControl(this);
		commentsLayout.setBackgroundColor(model.borderColor, model.borderWidth);
		commentsLayout.setBorder(model.textColor, model.paddingLeft);

		GlobalState st = AppUtils.initAppState(context);
		String currApp = context.getString(R.string.app_key);
		String appDir = AppUtils.getAppDirPath(currApp);
		// settings.text names an image file in the app's directory, loaded with the control's
		// height in pixels for both width and height.
		String pictureFileName = appDir + settings.text;
		ImageView image = (ImageView)view.findViewById(R.id.picture);
		Bitmap bitmap = st.getFileStore().loadBitmap(pictureFileName, getHeightPx(), getHeightPx());
		image.setImageBitmap(bitmap);

		commentsCount = (TextView)view.findViewById(R.id.commentscount);
		commentsCount.setTextSize(settings.fontSize);
		// Color.parseColor throws IllegalArgumentException on a malformed color string, and that
		// exception is not caught here.
		int colInt = Color.parseColor(settings.color);
		commentsCount.setTextColor(colInt);
		Typeface rounded = Typeface.DEFAULT;
		// A font file that cannot be loaded is only logged, and the text view keeps its current
		// typeface.
		if (!settings.fontFamily.equals("")) {
			String fontPath = appDir + settings.fontFamily;
			try {
				rounded = Typeface.createFromFile(fontPath);
				commentsCount.setTypeface(rounded);
			} catch (RuntimeException rex) {
				Log.w("BrineTec", "Typeface.createFromFile() exception for path " + fontPath);
			}
		} else {
			commentsCount.setTypeface(rounded);
		}

		view.setOnClickListener(new CommentsClickListener(this, inflater, container));
		((TouchTarget)view).setWantsToShowSomething(true);

		ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top,
				model.outerInsets.right, model.outerInsets.bottom);

		// Start loading comment info
		loadComments();
	}

	/** {@inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
	}

	/** {@inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
	}

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	public void release() {
		super.release();
	}

	final void loadComments() {
		new CommentsInfoTask(this).execute();
	}

	void postComment(String authorParam, String textParam) {
		new SendCommentTask(this, authorParam, textParam).execute();
	}

	/**
	 * Unlike loadComments, marks the control as loading before it starts CommentsPageTask.
	 */
	final void reloadComments() {
		this.loading = true;
		new CommentsPageTask(this).execute();
	}

	/**
	 * A comment already voted on, up or down, cannot be voted on again, and no second vote task
	 * starts while voting is true.
	 */
	protected void voteUp(Comment c) {
		if (hasVoted(c) || voting) {
			return;
		}
		voting = true;
		new CommentVoteTask(this, c, true).execute();
	}

	protected void voteDown(Comment c) {
		if (hasVoted(c) || voting) {
			return;
		}
		voting = true;
		new CommentVoteTask(this, c, false).execute();
	}

	void saveCommenterName(String name) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putString("commenter_name", name);
		edt.commit();
	}

	/**
	 * Returns an empty string when no commenter name has been saved.
	 */
	final String loadCommenterName() {
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		AppUtils.initAppState(context);
		return prefs.getString("commenter_name", "");
	}

	void saveVote(Comment c, boolean voteUp) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = prefs.edit();
		// Stored as 1 for up and -1 for down; hasVoted treats any nonzero value as a vote cast and
		// the default of 0 as none.
		edt.putInt("comment_vote_" + c.identifier, voteUp ? 1 : -1);
		edt.commit();
	}

	private boolean hasVoted(Comment c) {
		SharedPreferences prefs = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		return prefs.getInt("comment_vote_" + c.identifier, 0) != 0;
	}
}
