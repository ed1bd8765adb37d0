/*
 * Passes each value of Pure's volume bar, unscaled, first to setStreamVolume and then to the
 * volume icon. fromUser is ignored, so setProgress from code changes the volume too, and touch
 * start and stop do nothing.
 */
package media.player.app.ui.controls;

import android.widget.SeekBar;

import com.melreren.mvmplayer.android.activities.Pure;

/**
 * Pure's volume bar: sets the music stream volume and its icon.
 */
public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Pure activity;

    public VolumeSeekBarListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Pure.setStreamVolume(activity, progress);
        activity.updateVolumeIcon(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
