/*
 * Pure's version of the brightness listener: each bar value goes to changeBrightness and then to
 * the brightness icon, whether dragged or set from code. Touch start and stop do nothing.
 */
package media.player.app.ui.controls;

import android.widget.SeekBar;

import com.melreren.mvmplayer.android.activities.Pure;

/**
 * Pure's brightness bar (0..255): sets the window brightness and its icon.
 */
public class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Pure activity;

    public BrightnessSeekBarListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Pure.changeBrightness(activity, progress);
        activity.updateBrightnessIcon(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
