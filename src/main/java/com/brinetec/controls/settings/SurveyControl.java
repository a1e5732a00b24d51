/*
 * Runs a survey as a series of screens inside a ViewFlipper: a start screen, one page per
 * question, a feedback page after each graded answer, and a final score page, or else a single
 * message when no survey is found or it was already completed. All navigation state lives in a
 * CheckboxGroupSet (current index, whether the survey has started, whether feedback is showing),
 * and advancePage reads and updates that state to decide which screen comes next. The click
 * listeners and the line-input watcher are given this control so they can drive it. When the
 * survey header is enabled, completion is stored in SharedPreferences so it is not shown again.
 * Answers and scores can be built into JSON and passed to SurveySender.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.brinetec.app.model.AnswerCheck;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.LayoutType;
import com.brinetec.app.model.Option;
import com.brinetec.app.model.Question;
import com.brinetec.app.model.ReferenceComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.Screen;
import com.brinetec.app.model.SelectionMode;
import com.brinetec.app.model.SurveySender;

import com.brinetec.keycc8b1917.R;
import com.brinetec.controls.FillLayoutParams;
import com.brinetec.controls.FlexiDistributedGridLayout;
import com.brinetec.controls.MMDButton;
import com.brinetec.controls.MMDImageView;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDScrollView;
import com.brinetec.controls.MMDTextInputControl;
import com.brinetec.controls.MMDTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each screen is appended to the flipper and never removed, so the flipper's children pile up for
 * the life of the survey until reload clears them.
 */
public class SurveyControl extends AbstractControl {
	/**
	 * Stays null when createView finds no survey; only showNoSurvey runs in that case, and every
	 * other screen method dereferences this field.
	 */
	protected Screen survey = null;
	/**
	 * Recreated by each showCurrentPage call, so a reload throws away all selections, scores and
	 * the current position.
	 */
	protected CheckboxGroupSet progress;
	/**
	 * Refers to the same object as view; the typed reference avoids repeated casts.
	 */
	protected MMDLinearLayout surveyLayout = null;
	/**
	 * Holds one child per screen shown so far; showScreen appends to it and moves to the new
	 * child.
	 */
	protected ViewFlipper flipper = null;
	/**
	 * The component cast once to its concrete type; refId selects the survey, color gives the text
	 * color, and text is a font file path relative to the app directory.
	 */
	protected ReferenceComponent item;

	/**
	 * The component must be a ReferenceComponent, otherwise the cast below throws
	 * ClassCastException.
	 */
	public SurveyControl(Context context, Component component) {
		super(context, component);
		this.item = (ReferenceComponent)component;
	}

	@Override
	public void createView(ViewGroup viewGroup, Bundle savedInstanceState) {
		// The flipper has to exist before the survey is looked up, because showCurrentPage and
		// showNoSurvey immediately add their first screen to it.
		this.view = new MMDLinearLayout(context);
		this.surveyLayout = (MMDLinearLayout)this.view;
		this.surveyLayout.setOrientation(LinearLayout.VERTICAL);
		this.surveyLayout.setControl(this);
		this.surveyLayout.setBaselineAligned(false);
		this.surveyLayout.setBackgroundColor(model.borderColor, model.borderWidth);
		this.surveyLayout.setBorder(model.textColor, model.paddingLeft);
		this.surveyLayout.setCornerRadius(model.paddingTop);
		this.flipper = new ViewFlipper(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.flipper.setLayoutParams(params);
		// The first screen appears without animation; slide animations are only installed after
		// showScreen has shown that first screen.
		this.flipper.setAnimateFirstView(false);
		this.surveyLayout.addView(this.flipper);

		GlobalState appState = AppUtils.initAppState(context);
		// A missing survey leaves the field null and switches to the fallback message instead of
		// the question flow.
		this.survey = appState.getProject().findSurvey(item.refId);
		if (this.survey != null)
			showCurrentPage();
		else
			showNoSurvey();
		ScreenLayoutUtils.setPaddingDp(this.view, model.outerInsets.left, model.outerInsets.top, model.outerInsets.right, model.outerInsets.bottom);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Checks run in a fixed order: a stored completion flag wins over the start screen, and
	 * without a start screen advancePage is called while started is false, which shows the first
	 * question directly.
	 */
	protected void showCurrentPage() {
		this.progress = new CheckboxGroupSet(this.survey);
		if (needsSurvey() == false)
			showAlreadyAnswered();
		else if (this.survey.header.selector.enabled)
			showStartScreen();
		else
			advancePage();
	}
	
	/**
	 * Clears every screen and starts over with fresh progress, as if the control had just been
	 * created.
	 */
	protected void reload() {
		this.flipper.removeAllViews();
		showCurrentPage();
	}
	
	/**
	 * Advances a small state machine with each click. Example with a graded question 0: the first
	 * call (started false) shows question 0 and sets started; the next call sees started true and
	 * showingFeedback false, so it grades the answer and shows feedback; the call after that
	 * resets showingFeedback and moves to question 1. A required question answered wrongly is
	 * shown again instead.
	 */
	protected void advancePage() {
		// The keyboard is hidden before the screen changes, so one opened for a text answer does
		// not stay over the next page.
		InputMethodManager imm = (InputMethodManager)this.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(imm != null) {
			View v = ((Activity)this.context).getCurrentFocus();
			if (v != null)
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		boolean doAdvance = false;
		// Feedback is only shown after a question has actually been displayed (started) and only
		// once per answer, because the second pass through here clears showingFeedback.
		if (this.progress.showingFeedback == false && this.progress.started == true) {
			// Questions with NOANSWERNEEDED skip the feedback page and go straight to the next
			// question.
			if (this.survey.questions.get(this.progress.selectedIndex).validation.answerType != AnswerCheck.NOANSWERNEEDED) {
				// We will be showing feedback to the user, and not advance
				// immediately
				this.progress.showingFeedback = true;
				showFeedback();
			} else
				doAdvance = true;
		} else {
			this.progress.showingFeedback = false;
			doAdvance = true;
		}
		if (doAdvance == true) {
			// With an empty question list this branch is skipped; the isEmpty check below then
			// prevents indexing, and 0 + 1 < 0 is false, so the final score page is shown straight
			// away.
			if (this.progress.started == false && this.survey.questions.size() > 0) {
				// This handles the base case of first page
				showQuestion();
			} else {
				// A required question stays on the same index until showFeedback has marked it
				// right, so the user retries that question.
				if (!this.survey.questions.isEmpty() && this.survey.questions.get(this.progress.selectedIndex).validation.required == true &&
						this.progress.groups.get(this.progress.selectedIndex).rightAnswer == false) {
					showQuestion();
				} else if (this.progress.selectedIndex + 1 < this.survey.questions.size()) {
					this.progress.selectedIndex++;
					showQuestion();
				} else {
					showFinalScore();
				}
			}
			// Set only after a screen has been chosen, so the first call takes the base case and
			// later calls take the grading path.
			this.progress.started = true;
		}
	}

	/**
	 * Shows the header text with a start button; StartClickListener receives this control so it
	 * can move the flow on.
	 */
	protected void showStartScreen() {
		int padding = AppUtils.dpToPx(context, 5);;
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);
		
		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		l0.addView(l1);

		MMDTextView tv = createTextView();
		// The welcome text is taken from the header selector's key field.
		tv.setText(this.survey.header.selector.key);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The text takes the spare vertical space (weight 1) while the button keeps its natural
		// height (weight 0).
		params.weight = 1;
		tv.setLayoutParams(params);
		l1.addView(tv);

		View button = createButton(this.context.getString(R.string.survey_start));
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.setMargins(padding, padding, padding, padding);
		button.setLayoutParams(params);
		l1.addView(button);
		button.setOnClickListener(new StartClickListener(this));

		showScreen(l0);
	}

	/**
	 * Reached when the completion flag is already stored; the custom goodbye text is used when
	 * enabled, otherwise the built-in string.
	 */
	protected void showAlreadyAnswered() {
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);

		MMDTextView tv = createTextView();
		if (this.survey.settings.goodbye.enabled)
			tv.setText(this.survey.settings.goodbye.value);
		else
			tv.setText(this.context.getString(R.string.survey_already_answered));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		tv.setLayoutParams(params);
		l0.addView(tv);

		showScreen(l0);
	}

	/**
	 * Builds one question page: a scroll view with the question text, its image and the answer
	 * choices, followed by a Next button. The button is a sibling of the scroll view, so it stays
	 * visible however long the choices are.
	 */
	protected void showQuestion() {
		GlobalState appState = AppUtils.initAppState(context);
		String appKey = context.getString(R.string.app_key);
		// Reads the question at the current index; advancePage guarantees the index is within the
		// list before calling this.
		Question page = this.survey.questions.get(this.progress.selectedIndex);
		LinearLayout.LayoutParams params;
		int padding = AppUtils.dpToPx(context, 5);;
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);
		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		l0.addView(l1);

		MMDScrollView l2 = new MMDScrollView(context);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		l2.setLayoutParams(params);
		l1.addView(l2);

		MMDLinearLayout l3 = new MMDLinearLayout(context);
		l3.setOrientation(LinearLayout.VERTICAL);
		l3.setGravity(Gravity.CENTER);
		l3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		l2.addView(l3);

		MMDTextView tv = createTextView();
		tv.setText(page.text.key);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setGravity(Gravity.CENTER);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.setMargins(padding, padding, padding, padding);
		tv.setLayoutParams(params);
		l3.addView(tv);

		MMDImageView iv = new MMDImageView(context);
		// The question image is a file in the app directory whose name is stored in the text's
		// title field.
		String imagePath = AppUtils.getAppDirPath(appKey) + page.text.title;
		iv.setImageBitmap(appState.getFileStore().loadBitmap(imagePath));
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.setMargins(padding, padding, padding, padding);
		iv.setLayoutParams(params);
		l3.addView(iv);

		showChoices(l3);

		View button = createButton(this.context.getString(R.string.survey_next));
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.setMargins(padding, padding, padding, padding);
		button.setLayoutParams(params);
		l1.addView(button);
		button.setOnClickListener(new NextClickListener(this));

		showScreen(l0);
	}

	/**
	 * Builds a grid whose items are kept between the given minimum and maximum widths in pixels;
	 * callers convert dp values first.
	 */
	protected FlexiDistributedGridLayout createGridLayout(int minItemWidth, int maxItemWidth) {
		FlexiDistributedGridLayout grid = new FlexiDistributedGridLayout(context, minItemWidth, maxItemWidth);
		grid.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return grid;
	}

	/**
	 * Adds the answer area for the current question to the given layout, choosing the widgets from
	 * the answer layout type. For selectable layouts, option jc is paired with checkbox item jc of
	 * the current group, so the group needs at least as many items as there are options. The input
	 * layouts use only the first option and attach a LineInputWatcher.
	 */
	protected void showChoices(LinearLayout linearLayout) {
		GlobalState appState = AppUtils.initAppState(context);
		String appKey = context.getString(R.string.app_key);
		Question page = this.survey.questions.get(this.progress.selectedIndex);
		int padding = AppUtils.dpToPx(context, 5);;
		FlexiDistributedGridLayout grid0 = null;
		LinearLayout.LayoutParams params;

		// Prints the layout type to standard error on every page build.
		System.err.println("page.choices.layout = " + page.answers.layout);
		if (page.answers.layout == LayoutType.TEXTONLY1) {
			// Text-only options use grid cells between 150 and 300 dp wide.
			grid0 = createGridLayout(AppUtils.dpToPx(context, 150), AppUtils.dpToPx(context, 300));
			for (int jc = 0; jc < page.answers.options.size(); jc++) {
				Option choice = page.answers.options.get(jc);
				MMDLinearLayout layout = new MMDLinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				// No checkbox is created when the selection mode is NONE, and the option is then
				// display-only.
				if (page.answers.selectionMode != SelectionMode.NONE)
					layout.addView(createCheckbox(layout, page.answers.selectionMode, this.progress.groups.get(this.progress.selectedIndex), this.progress.groups.get(this.progress.selectedIndex).items.get(jc)));
				
				MMDTextView tv = createTextView();
				tv.setText(choice.key);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				tv.setLayoutParams(params);
				layout.addView(tv);
			}
		} else if (page.answers.layout == LayoutType.IMGONLY1) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 250), AppUtils.dpToPx(context, 400));
			for (int jc = 0; jc < page.answers.options.size(); jc++) {
				Option choice = page.answers.options.get(jc);
				MMDLinearLayout layout = new MMDLinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				if (page.answers.selectionMode != SelectionMode.NONE)
					layout.addView(createCheckbox(layout, page.answers.selectionMode, this.progress.groups.get(this.progress.selectedIndex), this.progress.groups.get(this.progress.selectedIndex).items.get(jc)));
				
				MMDImageView iv = new MMDImageView(context);
				String imagePath = AppUtils.getAppDirPath(appKey) + choice.note;
				iv.setImageBitmap(appState.getFileStore().loadScaledBitmap(imagePath, AppUtils.dpToPx(context, 250), AppUtils.dpToPx(context, 400)));
				iv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 200), LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				iv.setLayoutParams(params);
				layout.addView(iv);
			}
		} else if (page.answers.layout == LayoutType.IMGTEXT1) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 250), AppUtils.dpToPx(context, 400));
			for (int jc = 0; jc < page.answers.options.size(); jc++) {
				Option choice = page.answers.options.get(jc);
				MMDLinearLayout layout = new MMDLinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				if (page.answers.selectionMode != SelectionMode.NONE)
					layout.addView(createCheckbox(layout, page.answers.selectionMode, this.progress.groups.get(this.progress.selectedIndex), this.progress.groups.get(this.progress.selectedIndex).items.get(jc)));
				
				MMDImageView iv = new MMDImageView(context);
				String imagePath = AppUtils.getAppDirPath(appKey) + choice.note;
				iv.setImageBitmap(appState.getFileStore().loadScaledBitmap(imagePath, AppUtils.dpToPx(context, 64), AppUtils.dpToPx(context, 64)));
				iv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 64), AppUtils.dpToPx(context, 64));
				params.weight = 0;
				iv.setLayoutParams(params);
				layout.addView(iv);

				MMDTextView tv = createTextView();
				tv.setText(choice.key);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				tv.setLayoutParams(params);
				layout.addView(tv);
			}
		} else if (page.answers.layout == LayoutType.IMGTEXT2) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 150), AppUtils.dpToPx(context, 300));
			for (int jc = 0; jc < page.answers.options.size(); jc++) {
				Option choice = page.answers.options.get(jc);
				MMDLinearLayout layout = new MMDLinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);
				if (page.answers.selectionMode != SelectionMode.NONE)
					layout.addView(createCheckbox(layout, page.answers.selectionMode, this.progress.groups.get(this.progress.selectedIndex), this.progress.groups.get(this.progress.selectedIndex).items.get(jc)));
				
				MMDLinearLayout l2 = new MMDLinearLayout(context);
				l2.setGravity(Gravity.LEFT);
				l2.setOrientation(LinearLayout.VERTICAL);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				l2.setLayoutParams(params);
				layout.addView(l2);

				MMDImageView iv = new MMDImageView(context);
				String imagePath = AppUtils.getAppDirPath(appKey) + choice.note;
				iv.setImageBitmap(appState.getFileStore().loadScaledBitmap(imagePath, AppUtils.dpToPx(context, 128), AppUtils.dpToPx(context, 128)));
				iv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 128), AppUtils.dpToPx(context, 128));
				params.weight = 0;
				iv.setLayoutParams(params);
				l2.addView(iv);

				MMDTextView tv = createTextView();
				tv.setText(choice.key);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				tv.setLayoutParams(params);
				l2.addView(tv);
			}
		} else if (page.answers.layout == LayoutType.LINEINPUT1) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 150), AppUtils.dpToPx(context, 300));
			System.err.println("LINEINPUT1 page.choices.items.size() = " + page.answers.options.size());
			// With no options the grid stays empty and no input field is created.
			if (page.answers.options.size() > 0) {
				Option choice = page.answers.options.get(0);
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				MMDTextInputControl et = createTextInput();
				et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				et.setGravity(Gravity.CENTER);
				// ANDing with the complement clears only the multi-line flag and keeps the other
				// input-type bits, which together with setLines(1) keeps the field to one line.
				et.setInputType(et.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				et.setLines(1);
				et.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 250), LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				et.setLayoutParams(params);
				layout.addView(et);

				LineInputWatcher liw = new LineInputWatcher(this);
				et.addTextChangedListener(liw);
			}
		} else if (page.answers.layout == LayoutType.TEXTLINEINPUT1) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 150), AppUtils.dpToPx(context, 300));
			if (page.answers.options.size() > 0) {
				Option choice = page.answers.options.get(0);
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				MMDTextInputControl et = createTextInput();
				et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				et.setGravity(Gravity.CENTER);
				et.setInputType(et.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				et.setLines(1);
				et.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 250), LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				et.setLayoutParams(params);
				layout.addView(et);

				LineInputWatcher liw = new LineInputWatcher(this);
				et.addTextChangedListener(liw);

				MMDTextView tv = createTextView();
				tv.setText(choice.key);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				tv.setGravity(Gravity.LEFT);
				tv.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				tv.setLayoutParams(params);
				layout.addView(tv);
			}
		} else if (page.answers.layout == LayoutType.BLOCKINPUT1) {
			grid0 = createGridLayout(AppUtils.dpToPx(context, 150), AppUtils.dpToPx(context, 300));
			if (page.answers.options.size() > 0) {
				Option choice = page.answers.options.get(0);
				LinearLayout layout = new LinearLayout(context);
				layout.setGravity(Gravity.CENTER);
				layout.setLayoutParams(new FillLayoutParams());
				grid0.addView(layout);

				MMDTextInputControl et = createTextInput();
				et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				et.setGravity(Gravity.CENTER);
				// Adds the multi-line flag while keeping every other input-type bit already set.
				et.setInputType(et.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				et.setPadding(padding, padding, padding, padding);
				params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 250), AppUtils.dpToPx(context, 150));
				params.weight = 1;
				et.setLayoutParams(params);
				layout.addView(et);

				LineInputWatcher liw = new LineInputWatcher(this);
				et.addTextChangedListener(liw);
			}
		}
		// For any unrecognised layout type grid0 stays null and the page shows only the question
		// text, image and button.
		if (grid0 != null)
			linearLayout.addView(grid0);
	}

	/**
	 * Grades the current answer, stores the result in the current CheckboxGroup, and shows the
	 * hint or placeholder text with a Next or Try again button. For answer types other than the
	 * two checked below, correct stays true.
	 */
	protected void showFeedback() {
		Question page = this.survey.questions.get(this.progress.selectedIndex);
		CheckboxGroup selection = this.progress.groups.get(this.progress.selectedIndex);
		int padding = AppUtils.dpToPx(context, 5);;
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);
		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		l0.addView(l1);

		MMDScrollView l2 = new MMDScrollView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		l2.setLayoutParams(params);
		l1.addView(l2);

		boolean correct = true;
		
		MMDTextView tv = createTextView();
		// Every checked item must be among the expected indices, and the number of matches must
		// equal the expected count. Example with expected {1, 3}: checking 1 and 3 gives 2 matches
		// and is correct; checking only 1 gives 1 match and is wrong; checking 1, 2 and 3 fails on
		// 2. If the expected list repeats an index, each item can match it only once, so the count
		// never reaches the list size.
		if (page.validation.answerType == AnswerCheck.CHECKSELECTION) {
			// Find out what was the user selection and whether it is correct
			int foundSelections = 0;
			// The outer loop stops at the first checked item that is not expected.
			for (int jc = 0; correct == true && jc < selection.items.size(); jc++) {
				if (selection.items.get(jc).checked == true) {
					boolean found = false;
					for (int ic = 0; ic < page.validation.selection.indices.size(); ic++) {
						if (selection.items.get(jc).index == page.validation.selection.indices.get(ic).intValue()) {
							found = true;
							foundSelections++;
							break;
						}
					}
					if (!found)
						correct = false;
				}
			}
			if (foundSelections != page.validation.selection.indices.size())
				correct = false;
		} else if (page.validation.answerType == AnswerCheck.CHECKTEXT) {
			// Find out what was the user text input and whether it is correct
			String answer = this.progress.groups.get(this.progress.selectedIndex).items.get(0).value.toLowerCase();
			if (!page.validation.error.message.equals(answer))
				correct = false;
		}
		
		// A right answer earns the question's full count as its score; a wrong one earns zero, so
		// there is no partial credit.
		if (correct == true) {
			selection.rightAnswer = true;
			selection.earnedScore = page.validation.count;
			tv.setText(this.survey.questions.get(this.progress.selectedIndex).validation.hint);
		} else {
			selection.rightAnswer = false;
			selection.earnedScore = 0;
			tv.setText(this.survey.questions.get(this.progress.selectedIndex).validation.placeholder);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setGravity(Gravity.CENTER);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		tv.setLayoutParams(params);
		l2.addView(tv);

		View button;
		// The label depends on whether advancePage will repeat this question, but both labels use
		// the same listener, and advancePage makes that decision again.
		if (this.survey.questions.get(this.progress.selectedIndex).validation.required == true &&
				this.progress.groups.get(this.progress.selectedIndex).rightAnswer == false)
			button = createButton(this.context.getString(R.string.survey_try_again));
		else
			button = createButton(this.context.getString(R.string.survey_next));

		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 0;
		params.setMargins(padding, padding, padding, padding);
		button.setLayoutParams(params);
		l1.addView(button);
		button.setOnClickListener(new FeedbackNextClickListener(this));

		showScreen(l0);
	}

	/**
	 * Adds up the possible and earned scores over graded questions, stores both in progress, and
	 * shows goodbye text, the score and optionally a restart button. Example: counts 2, 3
	 * (ungraded, skipped) and 5, with only the first answered right: userScore 2, potentialScore
	 * 7, shown as 100 * 2 / 7 = 28.57, formatted as "29%".
	 */
	protected void showFinalScore() {
		int padding = AppUtils.dpToPx(context, 5);;
		int potentialScore = 0;
		int userScore = 0;
		// Sum the potential and the earned score over all graded questions
		for (int ic = 0; ic < this.survey.questions.size(); ic++) {
			Question page = this.survey.questions.get(ic);
			// Assumes one CheckboxGroup per question, at the same index.
			CheckboxGroup selection = this.progress.groups.get(ic);
			if (page.validation.answerType != AnswerCheck.NOANSWERNEEDED) {
				potentialScore += page.validation.count;
				userScore += selection.earnedScore;
			}
		}
		// Stored before sendResults runs, because it reads the totals from progress.
		this.progress.potentialScore = potentialScore;
		this.progress.userScore = userScore;
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);
		LinearLayout l1 = new LinearLayout(context);
		l1.setOrientation(LinearLayout.VERTICAL);
		l1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		l0.addView(l1);

		if (this.survey.settings.goodbye.enabled) {
			MMDTextView tv = createTextView();
			tv.setText(this.survey.settings.goodbye.value);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 0;
			tv.setLayoutParams(params);
			l1.addView(tv);
		}

		if (this.survey.settings.score.enabled) {
			MMDTextView tv2 = createTextView();
			tv2.setText(this.survey.settings.score.value);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv2.setGravity(Gravity.CENTER);
			tv2.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 0;
			tv2.setLayoutParams(params);
			l1.addView(tv2);
			
			MMDTextView tv3 = createTextView();
			// A potential score of zero would divide by zero, so it shows 0%; "%.0f" rounds to a
			// whole percent in the default locale.
			tv3.setText(String.format("%.0f", (potentialScore == 0 ? 0 : 100.0 * userScore / potentialScore)) + "%");
			tv3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			tv3.setGravity(Gravity.CENTER);
			tv3.setPadding(padding, padding, padding, padding);
			params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 0;
			tv3.setLayoutParams(params);
			l1.addView(tv3);
		}

		// Restart is offered only when completion is not tracked; tracked surveys are marked
		// completed below and show the already-answered screen next time.
		if (!this.survey.header.enabled) {
			View restartButton = createButton(this.context.getString(R.string.survey_restart));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.weight = 0;
			restartButton.setLayoutParams(params);
			l1.addView(restartButton);
			restartButton.setOnClickListener(new RestartClickListener(this));
		}

		showScreen(l0);

		// Results are sent after the screen is shown and the totals are stored, and completion is
		// marked last.
		if (this.survey.settings.sendCollectedData.sendToEmail.enabled)
			sendResults();

		if (this.survey.header.enabled)
			markCompleted();
	}

	/**
	 * Fallback when findSurvey returned null; the message is fixed English text, not a string
	 * resource.
	 */
	protected void showNoSurvey() {
		RelativeLayout l0 = createLayout();
		l0.setGravity(Gravity.CENTER);

		MMDTextView tv = createTextView();
		tv.setText("Sorry, there is currently no survey attached to this item. Contact the app owner.");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		tv.setLayoutParams(params);
		l0.addView(tv);

		showScreen(l0);
	}

	/**
	 * New screens are appended, and the shown child was the previous last one, so showNext lands
	 * on the new screen; for the very first screen showNext wraps back to child 0. Animations are
	 * set after the first switch, so only later transitions slide.
	 */
	protected void showScreen(View screen) {
		this.flipper.addView(screen);
		this.flipper.showNext();
		// Set animations
		this.flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slideinright));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slideoutleft));
	}

	/**
	 * Text views take the item's color, and the font file if one is named. Color.parseColor throws
	 * on a malformed color string. Any RuntimeException from loading the font is only logged, and
	 * the view keeps its default typeface.
	 */
	protected MMDTextView createTextView() {
		MMDTextView tv = new MMDTextView(context);
		tv.setCustomizable(false);
		tv.setTextColor(Color.parseColor(item.color));
		Typeface fontTypeface = Typeface.DEFAULT;
		if (!item.text.equals("")) {
			String appKey = context.getString(R.string.app_key);
			String fontPath = AppUtils.getAppDirPath(appKey) + item.text;
			try {
				fontTypeface = Typeface.createFromFile(fontPath);
				tv.setTypeface(fontTypeface);
			} catch (RuntimeException e) {
				android.util.Log.w("AppStudio", "Typeface.createFromFile() exception for path " + fontPath);
			}
		}
		return tv;
	}

	/**
	 * Same color and font handling as createTextView, applied to the text entry control.
	 */
	protected MMDTextInputControl createTextInput() {
		MMDTextInputControl tic = new MMDTextInputControl(context);
		tic.setTextColor(Color.parseColor(item.color));
		Typeface fontTypeface = Typeface.DEFAULT;
		if (!item.text.equals("")) {
			String appKey = context.getString(R.string.app_key);
			String fontPath = AppUtils.getAppDirPath(appKey) + item.text;
			try {
				fontTypeface = Typeface.createFromFile(fontPath);
				tic.setTypeface(fontTypeface);
			} catch (RuntimeException e) {
				android.util.Log.w("AppStudio", "Typeface.createFromFile() exception for path " + fontPath);
			}
		}
		return tic;
	}

	/**
	 * Buttons get only the custom font; unlike text views they keep their own text color.
	 */
	protected View createButton(String label) {
		MMDButton button = new MMDButton(context);
		button.setText(label);
		Typeface fontTypeface = Typeface.DEFAULT;
		if (!item.text.equals("")) {
			String appKey = context.getString(R.string.app_key);
			String fontPath = AppUtils.getAppDirPath(appKey) + item.text;
			try {
				fontTypeface = Typeface.createFromFile(fontPath);
				button.setTypeface(fontTypeface);
			} catch (RuntimeException e) {
				android.util.Log.w("AppStudio", "Typeface.createFromFile() exception for path " + fontPath);
			}
		}
		return button;
	}

	/**
	 * Every screen root fills the flipper, so a gravity set on it centres its content on the page.
	 */
	protected RelativeLayout createLayout() {
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return layout;
	}
	
	/**
	 * Returns a 32 dp gray checkbox image and stores it in the item so its look can be updated
	 * later. The toggle listener is set on the whole option container, so tapping anywhere on the
	 * option toggles it.
	 */
	protected View createCheckbox(View container, SelectionMode selectionMode, CheckboxGroup group, CheckboxItem itemRBL) {
		int padding = AppUtils.dpToPx(context, 5);;
		int imageSize = AppUtils.dpToPx(context, 32);
		MMDImageView iv = new MMDImageView(context);
		iv.setImageResource(R.drawable.checkboxgray);
		iv.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(imageSize, imageSize);
		rbParams.weight = 0;
		iv.setLayoutParams(rbParams);

		itemRBL.view = iv;
		container.setOnClickListener(new CheckboxToggleListener(this, selectionMode, group, itemRBL, iv));
		return iv;
	}
	
	/**
	 * Only surveys with the header enabled are tracked; for others this always returns true. The
	 * flag key is built from the survey's index, so surveys with the same index share one flag.
	 */
	public boolean needsSurvey() {
		boolean retVal = true;
		if (this.survey.header.enabled) {
			String persistenceName = "survey_" + this.survey.index + "_was_completed";
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences prefs = this.context.getSharedPreferences(AppUtils.getPrefsName(this.context), 0);
			boolean wasCompleted = prefs.getBoolean(persistenceName, false);
			if (wasCompleted == true)
				retVal = false;
		}
		return retVal;
	}

	/**
	 * Sets the same key that needsSurvey reads; commit writes it synchronously.
	 */
	public void markCompleted() {
		String persistenceName = "survey_" + this.survey.index + "_was_completed";
		SharedPreferences prefs = this.context.getSharedPreferences(AppUtils.getPrefsName(this.context), 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(persistenceName, true);
		editor.commit();
	}
	
	/**
	 * With an empty endpoint nothing is built or sent. For each question the JSON holds its id and
	 * text; rightanswer and earnedscore for graded questions only; checkedselections only when at
	 * least one item is checked; and answeredtext when the first item's value is non-empty. It
	 * finishes with userscore and potentialscore.
	 */
	public void sendResults() {
		String endpointUrl = this.survey.settings.sendCollectedData.sendToEmail.value;
		if (!endpointUrl.equals("")) {

			try {
				JSONObject jDoc = new JSONObject();
				jDoc.put("name", this.survey.title);
				jDoc.put("surveyid", this.survey.index);
				JSONArray jQuestions = new JSONArray();
				for (int ic = 0; ic < this.survey.questions.size(); ic++) {
					Question question = this.survey.questions.get(ic);
					CheckboxGroup group = this.progress.groups.get(ic);
					JSONObject jQuestion = new JSONObject();
					jQuestion.put("pageid", question.index);
					jQuestion.put("questiontext", question.text.key);
					if (question.validation.answerType != AnswerCheck.NOANSWERNEEDED) {
						jQuestion.put("rightanswer", group.rightAnswer);
						jQuestion.put("earnedscore", group.earnedScore);
					}
					JSONArray jCheckedSelections = new JSONArray();
					int checkedSelectionsCount = 0;
					for (int jc = 0; jc < group.items.size(); jc++) {
						if (group.items.get(jc).checked) {
							JSONObject jCheckedSelection = new JSONObject();
							jCheckedSelection.put("choiceid", group.items.get(jc).index);
							// The option text is looked up by item position, so item jc must line
							// up with option jc.
							jCheckedSelection.put("text", question.answers.options.get(jc).key);
							jCheckedSelections.put(jCheckedSelection);
							checkedSelectionsCount++;
						}
					}
					if (checkedSelectionsCount > 0)
						jQuestion.put("checkedselections", jCheckedSelections);
					if (group.items.size() > 0 && !group.items.get(0).value.equals("")) {
						JSONObject jAnsweredText = new JSONObject();
						jAnsweredText.put("userinput", group.items.get(0).value);
						jQuestion.put("answeredtext", jAnsweredText);
					}
					jQuestions.put(jQuestion);
				}
				jDoc.put("answers", jQuestions);
				JSONObject jScore = new JSONObject();
				jScore.put("userscore", this.progress.userScore);
				jScore.put("potentialscore", this.progress.potentialScore);
				jDoc.put("score", jScore);

				// The finished document and endpoint are handed to SurveySender; a JSONException
				// while building stops the send and is only logged.
				SurveySender.showSurveyProgress(this.context, jDoc, endpointUrl);

			} catch (JSONException e) {
				android.util.Log.e("AppStudio", "Failed to build JSON output while sending survey.");
				e.printStackTrace();
			}
		}
	}
}
