/*
 * Builds a horizontal dock bar from the current project's dock entries. The constructors store the
 * context and optionally the step now on screen, then init creates the item list, builds the row
 * and attaches it. buildItems reads the project from the global app state and creates one equally
 * weighted cell per entry, at most five, each with a click handler and an optional separator. It
 * also notes whether an entry leads to the current step. createItemView stacks an optional bottom
 * shadow, an optional icon and a one-line label inside an MMDFrameLayout, styled from the
 * project's bottom-bar theme.
 */
package com.brinetec.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.ComponentHolder;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.Item;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.Step;

import java.util.ArrayList;

public class MMDDock extends LinearLayout {
	Context context;
	Project config;
	private LinearLayout bottomRow, topRow;
	private ArrayList<Object> items;

	/**
	 * The step the dock is shown for; null unless the three-argument constructor supplied it, and
	 * while null no entry can become selected.
	 */
	Step current = null;
	/**
	 * Set to current when an entry's action resolves to a step with the same name as current;
	 * otherwise it keeps its earlier value.
	 */
	private Step selected = null;

	public MMDDock(Context c) {
		super(c);
		this.context = c;
		init();
	}

	public MMDDock(Context c, AttributeSet as) {
		super(c, as);
		this.context = c;
		init();
	}

	public MMDDock(Context c, Step s) {
		super(c);
		this.context = c;
		this.current = s;
		init();
	}

	/**
	 * The order matters: items must exist before buildItems, and attachRow adds the topRow that
	 * buildItems creates.
	 */
	private void init() {

		items = new ArrayList<Object>();

		buildItems();

		attachRow();
	}

	/**
	 * Creates a new topRow and reloads config from the app state on each call; putting the row on
	 * screen is left to attachRow.
	 */
	public void buildItems() {

		GlobalState app = AppUtils.initAppState(context);

		config = app.getProject();

		topRow = new LinearLayout(context);
		topRow.setOrientation(HORIZONTAL);

		Step st;

		FrameLayout holder;

		// At most five dock entries are shown
		for (int i = 0; i < config.dock.entries.size() && i < 5; i++) {
			// With seven configured entries only indices 0 to 4 get a cell; with fewer than five
			// the size check ends the loop first.
			Item entry = config.dock.entries.get(i);
			holder = addItem(topRow, entry.icon, entry.text);

			// Resolves the entry's action to the step it leads to; a null result simply fails the
			// match below.
			st = config.findStateOfAction(context, entry.action);

			// Steps are matched by name, not identity, so a different Step object with the same
			// name still counts.
			if (current != null && st != null && current.name.equals(st.name))
				selected = current;
			else {
				if (selected == null || selected == current) {

				} else {

				}
			}

			// The listener receives this dock, the entry and the app state; the click behaviour
			// lives in DockClickListener.
			holder.setOnClickListener(new DockClickListener(this, entry, app));

			// A separator follows every cell, including the last one, whenever the theme enables
			// separators.
			addSeparator(topRow);

		}
	}

	/**
	 * Only STATE_FREE_LAYOUT depends on the step itself, and it requires that step to be a
	 * ComponentHolder or the cast throws ClassCastException; the five listed action states give
	 * false and every other state gives true.
	 */
	boolean shouldShow(Step s) {
		switch (s.state) {
		case STATE_FREE_LAYOUT:
			return (((ComponentHolder) s).isCheckedChild());
		case STATE_MAKE_CALL:
			return false;
		case STATE_MEDIA_STREAM:
			return false;
		case STATE_OPEN_EMAIL:
			return false;
		case STATE_OPEN_URL:
			return false;
		case STATE_SEND_SMS:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Adds topRow so that it fills the dock in both directions.
	 */
	private void attachRow() {

		removeView(bottomRow);

		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(topRow, rowParams);

	}

    /**
     * Passing -1 means no resource icon, so only a non-null image path can supply a picture.
     */
    private FrameLayout addItem(ViewGroup parent, String imagePath, String text) {
        return createItemView(parent, -1, imagePath, text);
    }

	private FrameLayout createItemView(ViewGroup parent, int icon, String imagePath,
			String text) {


        // Weight 1 on every holder makes the horizontal row share its space among the cells.
        LinearLayout holder = new LinearLayout(context);
        LayoutParams holderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        holderParams.weight = 1;

        parent.addView(holder, holderParams);

        // Every cell uses the same id R.id.dockItem; MMDFrameLayout supplies the pressed highlight
        // through TouchDispatcher.
        FrameLayout main = new MMDFrameLayout(context);
        main.setId(R.id.dockItem);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Makes the inner frame itself take focus and clicks, which is where buildItems attaches
        // the listener.
        main.setFocusable(true);
        main.setClickable(true);

        holder.addView(main, params);

            if (config.theme.bottomBar.haloVisible) {
                // Bottom shadow
                TextView shadow = new TextView(context);
                shadow.setBackgroundResource(R.drawable.dockbottom);
                // A 30dp strip pinned to the bottom edge of the cell.
                FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPx(context, 30f), Gravity.BOTTOM);
                main.addView(shadow, shadowParams);
            }

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams rowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            main.addView(row, rowParams);

            // An image view is added when either a resource id or a path is given; when both are
            // given, the path is used.
            if (icon != -1 || imagePath != null) {
                ImageView image = new ImageView(context);
                if (imagePath == null)
                    image.setImageResource(icon);
                else
                    AppUtils.loadImageInto(context, imagePath, image, false);

                LinearLayout.LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the icon take the height left over after the label.
                imageParams.weight = 1;

                image.setPadding(0, 1, 0, 0);

                row.addView(image, imageParams);
            }


            // text must be non-null; an empty string adds no label, leaving only the icon.
            if (!text.equals("")) {
                TextView tv = new TextView(context);
                tv.setText(text);
                // A missing or unparseable theme text color is swallowed, and the label keeps its
                // default color.
                if (config.theme != null)
                    try {
                        tv.setTextColor(Color.parseColor(config.theme.bottomBar.textColor));
                    } catch(Exception e){}
                tv.setTextSize(11f);
                tv.setLines(1);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setGravity(Gravity.CENTER);

                row.addView(tv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

		return main;
	}

	private void addSeparator(ViewGroup parent) {
        // A separator is a 1dp-wide image filled with the theme color; an invalid color string
        // makes parseColor throw, and the black color resource is used instead.
        if (config.theme.bottomBar.separatorVisible) {
            ImageView iv = new ImageView(context);
            try {
                iv.setImageDrawable(new ColorDrawable(Color
                        .parseColor(config.theme.bottomBar.separatorColor)));
            }
            catch (IllegalArgumentException e) {
                iv.setImageResource(R.color.black);
            }
            parent.addView(iv, new LinearLayout.LayoutParams(
                    AppUtils.dpToPx(context, 1f), LayoutParams.MATCH_PARENT));
        }
	}

}
