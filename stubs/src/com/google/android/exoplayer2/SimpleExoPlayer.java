// Stand-in for ExoPlayer 2's SimpleExoPlayer (no decoder or screen here). prepare reads the media whole through
// the data source factory of its source on a loader thread, counting 1 byte as 1 ms, then reports READY, or IDLE
// and an ExoPlaybackException. While READY and playWhenReady, the position runs on the main looper's clock; at
// the end it starts again (repeat mode ALL) or reports ENDED. Listeners are called on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.BaseMediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The position is not stored but derived: basePosition plus the uptime since baseTime while
 * playing. Every play or state change first calls sync to fold the elapsed time into basePosition,
 * and schedule then re-posts the single end callback. Unlike ExoPlayer, the builder ignores the
 * context, the renderers factory and the load control it is given, and setRepeatMode notifies no
 * listener.
 */
public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endAction = this::onEnd;
    private BaseMediaSource source;
    private boolean playWhenReady, released;
    private int state = STATE_IDLE, repeatMode = REPEAT_MODE_OFF;
    private long duration = C.TIME_UNSET, basePosition, baseTime;

    public void prepare(BaseMediaSource mediaSource) {
        source = mediaSource;
        duration = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            long length = 0;
            ExoPlaybackException error = null;
            try {
                length = mediaSource.load();
            } catch (IOException | RuntimeException e) {
                error = new ExoPlaybackException(e);
            }
            long loaded = length;
            ExoPlaybackException failure = error;
            handler.post(() -> onLoaded(mediaSource, loaded, failure));
        }, "ExoPlayer loader").start();
    }

    private void onLoaded(BaseMediaSource mediaSource, long length, ExoPlaybackException error) {
        if (released || mediaSource != source)
            return;
        if (error != null) {
            setState(STATE_IDLE);
            for (EventListener listener : listeners)
                listener.onPlayerError(error);
            return;
        }
        duration = length;
        basePosition = Math.min(basePosition, length);
        setState(STATE_READY);
    }

    @Override
    public void addListener(EventListener listener) {
        verifyApplicationThread();
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        verifyApplicationThread();
        listeners.remove(listener);
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady || released)
            return;
        sync();
        playWhenReady = play;
        changed();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition + (playing() ? SystemClock.uptimeMillis() - baseTime : 0);
        return duration == C.TIME_UNSET ? position : Math.min(position, duration);
    }

    @Override
    public void seekTo(long positionMs) {
        basePosition = Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration));
        baseTime = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePosition < duration)
            setState(STATE_READY);
        else
            schedule();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /** Stops loading and playback; no listener is called afterwards. */
    public void release() {
        sync();
        released = true;
        source = null;
        state = STATE_IDLE;
        handler.removeCallbacks(endAction);
    }

    private void verifyApplicationThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            Log.w("SimpleExoPlayer", "Player is accessed on the wrong thread");
    }

    private boolean playing() {
        return playWhenReady && state == STATE_READY && !released;
    }

    private void sync() {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
    }

    private void setState(int newState) {
        sync();
        state = newState;
        changed();
    }

    private void changed() {
        schedule();
        for (EventListener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void schedule() {
        handler.removeCallbacks(endAction);
        if (playing())
            handler.postAtTime(endAction, baseTime + duration - basePosition);
    }

    private void onEnd() {
        if (repeatMode != REPEAT_MODE_OFF) {
            basePosition = 0;
            baseTime = SystemClock.uptimeMillis();
            schedule();
        } else {
            basePosition = duration;
            setState(STATE_ENDED);
        }
    }

    public static final class Builder {
        private DefaultLoadControl loadControl;
        private boolean buildCalled;

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
        }

        public Builder setLoadControl(DefaultLoadControl loadControl) {
            checkState(!buildCalled);
            this.loadControl = loadControl;
            return this;
        }

        public SimpleExoPlayer build() {
            checkState(!buildCalled);
            buildCalled = true;
            return new SimpleExoPlayer();
        }

        private static void checkState(boolean expression) {
            if (!expression)
                throw new IllegalStateException();
        }
    }
}
