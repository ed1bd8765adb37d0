/*
 * Forwards each value of TranscodePlayer's volume bar, unscaled, to setStreamVolume and then to
 * the volume icon. fromUser is ignored, so changes made from code apply too, and touch start and
 * stop do nothing.
 */
package app.player.cast;

import android.widget.SeekBar;

import com.melreren.mvmplayer.android.activities.TranscodePlayer;

/**
 * TranscodePlayer's volume bar: sets the music stream volume and its icon.
 */
public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TranscodePlayer activity;

    public VolumeSeekListener(TranscodePlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TranscodePlayer.setStreamVolume(activity, progress);
        activity.updateVolumeIcon(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
