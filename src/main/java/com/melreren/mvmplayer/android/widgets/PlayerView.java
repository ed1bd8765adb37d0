/*
 * A FrameLayout that puts a black picture view beneath its inflated children and lays it out at
 * 16:9, fitted or cropped by resizeMode. After inflation it wires the controller views from the
 * layout, where the seek buttons and the seek bar drive the Player given by setPlayer.
 * showController makes the controller visible and schedules autoHide after 5 s. While the
 * controller is visible, updateProgress reposts itself every second. Touches go to the gesture
 * detector first, and a one-finger release toggles the controller.
 */
package com.melreren.mvmplayer.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.melreren.mvmplayer.android.R;

import java.util.Locale;

/**
 * Shows the player's picture and, over it, the controller declared inside this view in the layout
 * (exo_controller): rewind and fast-forward buttons, a seek bar with position and duration. A tap
 * shows or hides the controller, and the visibility listener hears of each change. Every touch also
 * goes to the gesture detector it is given.
 */
public class PlayerView extends FrameLayout {

    public interface ControllerVisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_ZOOM = 4;

    public final View picture;
    public View controller;
    public TextView positionView;
    public TextView durationView;
    public SeekBar progressBar;
    public Player player;
    public ScaleGestureDetector gestureDetector;
    public ControllerVisibilityListener visibilityListener;
    public boolean useController = true;
    public boolean multiTouch = false;
    /**
     * True while the seek bar thumb is held, so updateProgress leaves the bar alone and the thumb
     * does not jump back to the playing position.
     */
    public boolean dragging = false;
    public int resizeMode = RESIZE_MODE_FIT;
    public int fastForwardMs = 10000;
    public int rewindMs = 10000;
    private final Runnable progressUpdater = this::updateProgress;
    // The controller hides itself 5 s after it was shown, unless playback is paused.
    private final Runnable autoHide = () -> {
        // A null player, or one playing and READY, hides the controller. A paused, buffering or
        // ended player keeps it up. autoHide does not repost itself, so the controller then stays
        // until tapped or shown again.
        if (player == null || (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY))
            setControllerVisibility(GONE);
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picture = new View(context);
        picture.setBackgroundColor(Color.BLACK);
        // Index 0 keeps the picture beneath the children inflated later, so the controller draws
        // over it.
        addView(picture, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist inside this view's layout: a missing seek bar or seek button throws
        // just below. A missing controller only disables toggling and progress updates.
        controller = findViewById(R.id.exo_controller);
        positionView = findViewById(R.id.exo_position);
        durationView = findViewById(R.id.exo_duration);
        progressBar = findViewById(R.id.exo_progress);
        findViewById(R.id.exo_ffwd).setOnClickListener(v -> seekBy(fastForwardMs));
        findViewById(R.id.exo_rew).setOnClickListener(v -> seekBy(-rewindMs));
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser)
                    positionView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                // Cancels auto-hide while the thumb is held; showController in onStopTrackingTouch
                // restarts the 5 s timer.
                removeCallbacks(autoHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // The bar value is used directly as milliseconds, because updateProgress set the
                // bar's max to the duration in ms.
                if (player != null)
                    player.seekTo(seekBar.getProgress());
                showController();
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
        updateProgress();
    }

    public void setGestureDetector(ScaleGestureDetector detector) {
        gestureDetector = detector;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setResizeMode(int mode) {
        resizeMode = mode;
        requestLayout();
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean use) {
        useController = use;
        if (use)
            showController();
        else
            setControllerVisibility(GONE);
    }

    public void setFastForwardIncrementMs(int ms) {
        fastForwardMs = ms;
    }

    public void setRewindIncrementMs(int ms) {
        rewindMs = ms;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The picture keeps a 16:9 shape: FIT shows it whole inside the view, ZOOM fills the view
        // and crops what overflows.
        int w = right - left, h = bottom - top;
        // Example with a 1920x1200 view: w/16 = 120 and h/9 ≈ 133.3. FIT takes 120, giving
        // 1920x1080 with 60 px bands above and below. ZOOM takes 133.3, giving about 2133x1200
        // with roughly 106 px cropped on each side.
        float scale = resizeMode == RESIZE_MODE_ZOOM ? Math.max(w / 16f, h / 9f) : Math.min(w / 16f, h / 9f);
        int pw = Math.round(16 * scale), ph = Math.round(9 * scale);
        picture.layout((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // a second finger makes it a pinch, not a tap
                multiTouch = true;
                break;
            case MotionEvent.ACTION_UP:
                // Only an UP whose gesture never had a second finger counts as a tap, and
                // useController false turns the toggle off.
                if (!multiTouch && useController && controller != null) {
                    if (controller.getVisibility() == VISIBLE)
                        setControllerVisibility(GONE);
                    else
                        showController();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        removeCallbacks(autoHide);
        super.onDetachedFromWindow();
    }

    public void showController() {
        setControllerVisibility(VISIBLE);
        removeCallbacks(autoHide);
        // Removing first makes repeated calls restart the timer rather than stack it, so the
        // controller hides 5 s after the last call.
        postDelayed(autoHide, 5000);
    }

    public void setControllerVisibility(int visibility) {
        if (controller == null || controller.getVisibility() == visibility)
            return;
        controller.setVisibility(visibility);
        if (visibility == VISIBLE)
            updateProgress();
        if (visibilityListener != null)
            visibilityListener.onVisibilityChange(visibility);
    }

    public void seekBy(long deltaMs) {
        if (player == null)
            return;
        // The position is clamped to 0 below, and to the duration above when that is known
        // (non-negative). For example, a 10 s rewind at 5 s goes to 0.
        long position = Math.max(0, player.getCurrentPosition() + deltaMs), duration = player.getDuration();
        player.seekTo(duration >= 0 ? Math.min(position, duration) : position);
        showController();
        updateProgress();
    }

    /** Shows position and duration, once a second while the controller is visible. */
    public void updateProgress() {
        removeCallbacks(progressUpdater);
        if (player == null || controller == null)
            return;
        // An unknown, negative duration shows as 00:00 and gives the bar a max of 0. The int casts
        // hold positions up to about 24 days in ms.
        long duration = Math.max(0, player.getDuration()), position = player.getCurrentPosition();
        positionView.setText(formatTime(position));
        durationView.setText(formatTime(duration));
        if (!dragging) {
            progressBar.setMax((int) duration);
            progressBar.setProgress((int) position);
        }
        if (controller.getVisibility() == VISIBLE)
            postDelayed(progressUpdater, 1000);
    }

    /**
     * Truncates to whole seconds and shows hours only from 3600 s, so 3725000 ms gives 1:02:05 and
     * 65000 ms gives 01:05.
     */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
