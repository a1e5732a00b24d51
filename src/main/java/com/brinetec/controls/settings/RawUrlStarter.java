package com.brinetec.controls.settings;

import android.view.View;

/** Starts preparing the media URL (as given, or read from the playlist); AudioPreparedListener then plays it. */
class RawUrlStarter implements Runnable {
	final AudioControl owner;

	RawUrlStarter(AudioControl owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.player == null)
			return;
		owner.loading = true;
		owner.progressBar.setVisibility(View.VISIBLE);
		try {
			owner.player.reset();
			owner.player.setDataSource(owner.mediaUrl);
			owner.player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			owner.loading = false;
			owner.resetView();
		}
	}
}
