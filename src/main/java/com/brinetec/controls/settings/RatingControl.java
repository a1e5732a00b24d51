/*
 * Shows a star rating for a social key. The average score comes from a server, and the user's own
 * score is kept in shared preferences. createView resolves the key, draws the stars and starts
 * RatingFetchTask. A tap opens the popup from RatingPopupClickListener, whose set button calls
 * submitScore, which starts RatingSendTask. Both tasks write averageScore and voterCount back into
 * this control and redraw ratingView, so these fields are shared with those classes.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brinetec.app.R;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDRatingView;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.RatingComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.TouchTarget;

/**
 * 
 * Rating
 *
 */
public class RatingControl extends AbstractControl {

	// regions
	protected RatingComponent embedModel;

	protected MMDRatingView ratingView = null;

	/**
	 * Starts at 0.0 and is replaced by each successful fetch or send, so the stars show 0.0 until
	 * the server answers.
	 */
	protected double averageScore = 0.0;
	protected int voterCount = 0;
	/**
	 * -1.0 means the user has not rated this key; the popup then shows 4 stars for the user score.
	 */
	protected double userScore = -1.0;
	
	/**
	 * Used both as the preference key suffix and as the socialkeystring request parameter, so it
	 * must be set before loadLocalRating and fetchRating run.
	 */
	protected String socialKey = "";

	// constructor
	public RatingControl(Context ctx, Component model) {
		super(ctx, model);
		this.embedModel = (RatingComponent)model;
	}

	// overrides
	@Override
	public void createView(ViewGroup parentView, Bundle savedInstanceState) {
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.ctrating, parentView, false);

		DataSourceBaseObject dsObj = DataSourceManager.resolveDataSource(this);
		// With a data source, the model's key is passed through its resolveTemplate; without one,
		// the key is used as given.
		if (dsObj != null)
			socialKey = dsObj.resolveTemplate(context, embedModel.socialKey) ;
		else
			socialKey = embedModel.socialKey;

		// the social key is limited to 200 characters
		if (socialKey.length() > 200)
			socialKey = socialKey.substring(0, 200);

		ratingView = (MMDRatingView)view.findViewById(R.id.rating);
		((MMDLinearLayout)view).setControl(this);		

		((MMDLinearLayout)view).setBackgroundColor(model.borderColor, model.borderWidth);	
		((MMDLinearLayout)view).setBorder(model.textColor, model.paddingLeft);
		
		// get picture path
		String appKey = context.getString(R.string.app_key);
		// The star pictures are file paths under the app directory. The same paths are handed to
		// the popup so its stars use the same pictures.
		String onPictureFile = AppUtils.getAppDirPath(appKey) + embedModel.onPicture;
		String offPictureFile = AppUtils.getAppDirPath(appKey) + embedModel.offPicture;
		ratingView.setOnPicture(onPictureFile);
		ratingView.setOffPicture(offPictureFile);
		// averageScore is still 0.0 when the view is first built; the fetch task redraws the stars
		// when the server replies.
		ratingView.setRating(averageScore);

		// load local user rating
		userScore = loadLocalRating(socialKey);

		// The popup listener keeps the inflater and parent view so it can later inflate the popup
		// against the same parent.
		this.view.setOnClickListener(new RatingPopupClickListener(this, layoutInflater, parentView, onPictureFile, offPictureFile));
		
		((TouchTarget) view).setWantsToShowSomething(true);		

		ScreenLayoutUtils.setPaddingDp(view, 
				model.outerInsets.left, model.outerInsets.top, 
				model.outerInsets.right, model.outerInsets.bottom);

		// fetch the rating from the server
		fetchRating();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void release() {
		if (view != null) {
		}		
		super.release();
	}


	// Rating specifics
	
	private void fetchRating() {
		RatingFetchTask ratingFetchTask = new RatingFetchTask(this);
		ratingFetchTask.execute();
	}

	// send the rated score to the server
	void submitScore(double score) {
		// userScore is set before the task starts because RatingSendTask sends it as newscore. The
		// preference still holds the previous score, which the task sends as oldscore, until the
		// send succeeds.
		userScore = score;

		RatingSendTask ratingSendTask = new RatingSendTask(this);
		ratingSendTask.execute();
		
	}
	
	void saveLocalRating(String socialKey, double rating) {
		// Scores are stored as floats under rating_ followed by the social key, so the key abc is
		// stored as rating_abc. commit writes the change synchronously.
		SharedPreferences settings = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		prefEditor.putFloat("rating_" + socialKey, (float) rating);
		prefEditor.commit();
	}

	double loadLocalRating(String socialKey) {
		 SharedPreferences appPreferences = context.getSharedPreferences(AppUtils.getPrefsName(context), Context.MODE_PRIVATE);
		 AppUtils.initAppState(context);
		 
		 // Returns -1 when no score is stored for the key, the same unrated value that userScore
		 // uses.
		 return appPreferences.getFloat("rating_" + socialKey, -1);		
	}

}
