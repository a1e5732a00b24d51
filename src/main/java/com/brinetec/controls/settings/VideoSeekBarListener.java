package com.brinetec.controls.settings;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioControl videoControl;

    VideoSeekBarListener(AudioControl control) {
        this.videoControl = control;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        if (fromTouch && this.videoControl.player != null && this.videoControl.readyFlag) {
            int duration = this.videoControl.player.getDuration();
            if (duration != 0 && duration != -1) {
                this.videoControl.player.seekTo(progress * duration / 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
