/*
 * Opens the rating dialog when the rating control is tapped and no view holds touch focus. The
 * dialog shows the average score and the user's score with the control's star pictures, plus a
 * summary line with the score and voter count. Its set button passes the user stars to
 * SetScoreClickListener, which dismisses the dialog and submits the score; its cancel button only
 * dismisses.
 */
package com.brinetec.controls.settings;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.controls.MMDButton;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDRatingView;
import com.brinetec.controls.TouchDialog;
import com.brinetec.app.model.TouchDispatcher;

class RatingPopupClickListener implements View.OnClickListener {
	
	final RatingControl ratingControl;
	final LayoutInflater inflater;
	final ViewGroup parentView;
	final String onPictureFile;
	final String offPictureFile;
	
	// constructor

	RatingPopupClickListener(RatingControl ratingcontrol, 
							 LayoutInflater inflater, 
							 ViewGroup parentView, 
							 String onPictureFile, 
							 String offPictureFile) {
		
		this.ratingControl = ratingcontrol;
		this.inflater = inflater;
		this.parentView = parentView;
		this.onPictureFile = onPictureFile;
		this.offPictureFile = offPictureFile;
	}

	// implementation
	@Override
	public void onClick(View view) {
		
		// Taps that arrive while TouchDispatcher reports a focus are ignored. This listener takes
		// focus before it builds the dialog.
		if (TouchDispatcher.hasNoFocus()) {
			TouchDispatcher.requestFocusOn(view);
			
			MMDLinearLayout mainView = (MMDLinearLayout)inflater.inflate(R.layout.rating_popup, parentView, false);	

			// load the average score value stars
			MMDRatingView averageStars = (MMDRatingView)mainView.findViewById(R.id.currentscore);
			averageStars.setOnPicture(onPictureFile);
			averageStars.setOffPicture(offPictureFile);
			averageStars.setRating(ratingControl.averageScore);

			// load the user score
			MMDRatingView userStars = (MMDRatingView)mainView.findViewById(R.id.userscore);
			userStars.setOnPicture(onPictureFile);
			userStars.setOffPicture(offPictureFile);
			// An unrated user score of -1 is shown as 4 stars instead of the stored value.
			if (ratingControl.userScore == -1)
				userStars.setRating(4);
			else
				userStars.setRating(ratingControl.userScore);
			
			// userStars is also passed to SetScoreClickListener, which reads its rating when set
			// is pressed.
			userStars.setStarClickListeners();

			// create the actual dialog
			ContextThemeWrapper ctw = new ContextThemeWrapper(ratingControl.context, R.style.CustomDialogTheme);
			final TouchDialog dialog = new TouchDialog(ctw);
			dialog.getWindow();

			// requestWindowFeature must come before setContentView; Android throws an
			// AndroidRuntimeException if a feature is requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(mainView);		

			TextView title = (TextView)mainView.findViewById(R.id.summary);
			// For example, an average of 3.5 with 12 voters shows "3.5/5 - " followed by the
			// rating_voters string formatted with 12. The double is printed in full and not
			// rounded.
			title.setText(ratingControl.averageScore + "/5 - " + ratingControl.context.getString(R.string.rating_voters, ratingControl.voterCount));

			// The buttons are looked up through the dialog after setContentView, because only then
			// is mainView the dialog's content.
			MMDButton okButton = (MMDButton)dialog.findViewById(R.id.setscorebutton);

			okButton.setWantsToShowSomething(true);			
			okButton.setOnClickListener(new SetScoreClickListener(this, dialog, userStars));

			MMDButton cancelButton = (MMDButton)dialog.findViewById(R.id.cancelbutton);
			cancelButton.setWantsToShowSomething(true);			
			cancelButton.setOnClickListener(new CancelClickListener(this, dialog));

			dialog.show();
		}
		
	}
	
}
