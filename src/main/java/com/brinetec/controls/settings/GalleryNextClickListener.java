/*
 * Advances the owning control's gallery one item on tap; GalleryControl attaches it to the right
 * arrow when enabled.
 */
package com.brinetec.controls.settings;

import android.view.View;

class GalleryNextClickListener implements View.OnClickListener {

    final GalleryControl owner;

    GalleryNextClickListener(GalleryControl gallerycontrol) {
        this.owner = gallerycontrol;
    }

    @Override
    public void onClick(View view) {
        owner.gallery.moveNext();
    }

}
