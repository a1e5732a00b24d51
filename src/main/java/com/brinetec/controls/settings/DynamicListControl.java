/*
 * The dynamic list screen replaces the template content of its free layout with an optional bar
 * and a list view. Rows come from the data source: loadList starts the first fetch, deliver takes
 * each result as the current list, and the row adapter asks getRow for a row control per item. Row
 * controls are built from the layout's third child as template and cached in rows until a new
 * result or reload drops them. Search and sort change the data source's key or criteria and reload
 * from the start. Showing the last row asks for the next page.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brinetec.app.R;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.controls.MMDListView;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceList;
import com.brinetec.app.model.DynamicListComponent;
import com.brinetec.app.model.SortOrder;

import java.util.ArrayList;

/**
 * The dynamic list screen: the free-layout frame (title, footer and dock) around a
 * list with one row per item of its data source, and a search box and a sort
 * button when the component asks for them.
 */
public class DynamicListControl extends FreeLayoutControl {

	/** number of items the data source loader asks for a page */
	static final int PAGE_SIZE = 10;

	/**
	 * The same model as the parent's, held as its dynamic list type for the search, sort and label
	 * settings.
	 */
	protected DynamicListComponent selectModel;
	protected MMDListView listView = null;
	protected DynamicListRowAdapter rowAdapter = null;
	protected EditText searchBox = null;
	protected Button sortButton = null;
	protected View listLoadingView = null;

	/**
	 * The last list delivered; null until the first result and again right after a reload.
	 */
	protected DataSourceList currentList = null;
	/**
	 * Row controls by list position; gaps are null until getRow builds them.
	 */
	protected ArrayList<AbstractControl> rows = new ArrayList<AbstractControl>();

	/**
	 * -1 means no sort chosen yet, so the first choice always sorts ascending.
	 */
	protected int sortIndex = -1;
	protected boolean descending = false;

	public DynamicListControl(Context context, Component model) {
		super(context, model);
		selectModel = (DynamicListComponent) model;
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedInstanceState) {
		super.createView(parent, savedInstanceState);

		// the rows replace the template item in the content area
		LinearLayout middle = (LinearLayout) view.findViewById(R.id.middlebar);
		// Everything in the middle bar is removed, so the bar and list added below are its only
		// children.
		middle.removeAllViews();

		// The bar is added only when it will hold at least one of the search box or the sort
		// button.
		if (selectModel.multiSelect || (selectModel.allowEmpty && selectModel.labels.size() > 0)) {
			MMDLinearLayout bar = new MMDLinearLayout(context);
			bar.setId(R.id.dynamiclistsearchitem);
			bar.setOrientation(LinearLayout.HORIZONTAL);
			int padding = AppUtils.dpToPx(context, 5);
			bar.setPadding(padding, padding, padding, padding);

			if (selectModel.multiSelect) {
				searchBox = new EditText(context);
				searchBox.setSingleLine(true);
				searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				searchBox.setOnEditorActionListener(new DynamicListSearchListener(this));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				bar.addView(searchBox, lp);
			}
			// The sort button needs at least one label, since it starts showing the first label.
			if (selectModel.allowEmpty && selectModel.labels.size() > 0) {
				sortButton = new Button(context);
				sortButton.setText(selectModel.labels.get(0));
				sortButton.setOnClickListener(new DynamicListSortClickListener(this));
				bar.addView(sortButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			middle.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		listView = new MMDListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(Color.TRANSPARENT);
		rowAdapter = new DynamicListRowAdapter(this);
		// The list view is created and gets its adapter after the bar, so it sits below it in the
		// middle bar.
		listView.setAdapter(rowAdapter);
		middle.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** first load of the list, once the screen is shown */
	public void loadList() {
		// Without a data source nothing is loaded and the list stays empty.
		if (hasDataSource()) {
			showLoading();
			dataParams.source = resolver;
			loadData();
		}
	}

	/** search the data source for a text */
	void search(String text) {
		if (!hasDataSource())
			return;
		// The searched text is stored as the data source's sort key before reloading.
		dataSource.setSortKey(text);
		reload();
	}

	/** sort the list by the criterion at index; choosing it again reverses the order */
	void sortBy(int index) {
		// An index with no matching value is ignored, leaving the sort as it was.
		if (!hasDataSource() || index >= selectModel.values.size())
			return;
		// Picking the same criterion again flips the order; a new criterion starts ascending.
		// Choosing 1, 1, 0 gives 1 ascending, 1 descending, 0 ascending.
		if (index == sortIndex) {
			descending = !descending;
		} else {
			sortIndex = index;
			descending = false;
		}
		sortButton.setText(selectModel.labels.get(index));
		SortOrder order = descending ? SortOrder.SORT_DESCENDING : SortOrder.SORT_ASCENDING;
		dataSource.setSortCriteria(selectModel.values.get(index), order);
		reload();
	}

	/** fetch the list again from its first item */
	protected void reload() {
		// The current source and list are dropped first, so the next delivery starts the list from
		// its first item.
		dataSource.currentSource = null;
		currentList = null;
		releaseRows();
		// The adapter is told at once, so the empty list shows while the new fetch runs.
		rowAdapter.notifyDataSetChanged();
		showLoading();
		dataSource.startFetch(dataParams);
	}

	/** fetch the next page when the last row is shown */
	void loadMore() {
		if (dataSource.isLoading())
			return;
		int count = currentList.items.size();
		// With mode equal to PAGE_SIZE the next page is always asked for. With any other mode,
		// only while fewer items are held than mode: mode 20 with 15 items refreshes, with 20 it
		// does not.
		if (count < dataSource.mode || dataSource.mode == PAGE_SIZE) {
			dataSource.refresh();
		}
	}

	int getCount() {
		return currentList != null ? currentList.items.size() : 0;
	}

	/** the row control of a list item, built on first use */
	AbstractControl getRow(int position) {
		// The cache grows with nulls up to the position, so rows.get cannot go out of range.
		while (rows.size() <= position) {
			rows.add(null);
		}
		AbstractControl row = rows.get(position);
		// The template is the layout's third child; with two or fewer children no row is built and
		// null is returned.
		if (row == null && freeLayoutModel.children.size() > 2) {
			row = freeLayoutModel.children.get(2).createView(context);
			row.parent = this;
			// The value is set before the row builds its view, so the row's children build from
			// this list item.
			row.setValue(currentList.items.get(position));
			row.createView(listView, null);
			rows.set(position, row);
		}
		return row;
	}

	protected void releaseRows() {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i) != null) {
				rows.get(i).release();
			}
		}
		rows.clear();
	}

	protected void showLoading() {
		// Only one loading view is added, and only once the screen view exists.
		if (listLoadingView != null || view == null)
			return;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout middle = (LinearLayout) view.findViewById(R.id.middlebar);
		listLoadingView = inflater.inflate(R.layout.ctfreelayoutloading, middle, false);
		// The loading view goes in at the list view's index, just above the list.
		middle.addView(listLoadingView, middle.indexOfChild(listView));
	}

	protected void hideLoading() {
		if (listLoadingView != null) {
			((ViewGroup) listLoadingView.getParent()).removeView(listLoadingView);
			listLoadingView = null;
		}
	}

	@Override
	public void deliver(DataSourceBaseObject result) {
		hideLoading();
		// A null result keeps the previous list, but its rows are still rebuilt below.
		if (result != null) {
			currentList = result.toList();
		}
		// Old row controls are released, since they were built from the previous list's items.
		releaseRows();
		rowAdapter.notifyDataSetChanged();
	}

	@Override
	public void release() {
		// Rows are released before the parent releases its own views.
		releaseRows();
		super.release();
	}
}
