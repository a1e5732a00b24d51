/*
 * Seeks the control's player to the spot matching the seek bar's percent, but only for user drags
 * once the player is ready and its duration is known.
 */
package com.brinetec.controls.settings;

import android.widget.SeekBar;

class AudioSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioControl audioControl;

    AudioSeekBarListener(AudioControl control) {
        this.audioControl = control;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        // fromTouch keeps progress updates set by code from seeking the player back onto itself.
        if (fromTouch && this.audioControl.player != null && this.audioControl.readyFlag) {
            int duration = this.audioControl.player.getDuration();
            // A duration of 0 or -1 means none is known, so no seek is made.
            if (duration != 0 && duration != -1) {
                // Progress is a percent: progress 25 on a 200000 ms track seeks to 25 * 200000 /
                // 100 = 50000 ms.
                this.audioControl.player.seekTo(progress * duration / 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
