/*
 * Moves the owning control's gallery back one item on tap; GalleryControl attaches it to the left
 * arrow when enabled.
 */
package com.brinetec.controls.settings;

import android.view.View;

class GalleryPrevClickListener implements View.OnClickListener {

    final GalleryControl owner;

    GalleryPrevClickListener(GalleryControl galleryControl) {
        this.owner = galleryControl;
    }

    @Override
    public void onClick(View view) {
        this.owner.gallery.movePrevious();
    }

}
