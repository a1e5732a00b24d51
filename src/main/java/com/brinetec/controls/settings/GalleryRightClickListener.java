/*
 * Moves the gallery it was given to the next item on tap; EventListAdapter attaches it to the
 * owner's right arrow for each row.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.controls.MMDCustomGallery;

class GalleryRightClickListener implements View.OnClickListener {
	final EventListAdapter adapter;
	final MMDCustomGallery gallery;

	GalleryRightClickListener(EventListAdapter adapter, MMDCustomGallery gallery) {
		this.adapter = adapter;
		this.gallery = gallery;
	}

	@Override
	public void onClick(View v) {
		gallery.moveNext();
	}
}
