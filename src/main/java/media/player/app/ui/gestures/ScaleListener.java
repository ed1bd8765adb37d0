package media.player.app.ui.gestures;

import android.view.ScaleGestureDetector;

import app.player.control.LoadCallback;

/**
 * Reports each pinch once, when it ends: fingers closing (scale below 1) call onStart, fingers
 * spreading (scale above 1) call onStop.
 */
public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final LoadCallback callback;
    public float scale = 1f;

    public ScaleListener(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scale = 1f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (scale < 1f)
            callback.onStart();
        else if (scale > 1f)
            callback.onStop();
    }
}
