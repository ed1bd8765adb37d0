package app.player.ui;

import app.player.control.LoadCallback;
import media.player.app.ui.gestures.ScaleListener;

/**
 * TranscodePlayer's name for ScaleListener: one pinch per gesture, closing → onStart, spreading → onStop.
 */
public class ZoomListener extends ScaleListener {
    public ZoomListener(LoadCallback callback) {
        super(callback);
    }
}
