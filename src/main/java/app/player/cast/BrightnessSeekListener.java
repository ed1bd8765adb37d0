/*
 * Turns each move of TranscodePlayer's brightness bar into two calls, applyBrightness with the
 * bar's value and then the icon update for that same value. Touch start and stop do nothing.
 */
package app.player.cast;

import android.widget.SeekBar;

import com.melreren.mvmplayer.android.activities.TranscodePlayer;

/**
 * TranscodePlayer's brightness bar (0..255): sets the window brightness and its icon.
 */
public class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final TranscodePlayer activity;

    public BrightnessSeekListener(TranscodePlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a setProgress from code changes the brightness just as a drag
        // does.
        TranscodePlayer.applyBrightness(activity, progress);
        activity.updateBrightnessIcon(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
