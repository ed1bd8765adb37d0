// Stand-in for the cast framework's RemoteMediaClient. No cast device is available here, so this plays the
// device's part: it keeps the queue it is given, loads the current item's media over HTTP (1 byte = 1 ms, as
// the ExoPlayer stand-in counts), plays it on the main looper's clock, and tells its callbacks and progress
// listeners about it on the main looper.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemoteMediaClient {
    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public abstract static class Callback {
        public void onAdBreakStatusUpdated() {}

        public void onMetadataUpdated() {}

        public void onPreloadStatusUpdated() {}

        public void onQueueStatusUpdated() {}

        public void onSendingRemoteMediaRequest() {}

        public void onStatusUpdated() {}
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Map<ProgressListener, Long> progressListeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private MediaQueueItem[] queue = new MediaQueueItem[0];
    private int current, nextItemId = 1, loads;
    private long position, since;
    private boolean playing;

    /**
     * Adds the callback without the main-thread check that the cast framework's client makes here,
     * although unregisterCallback below does check; the framework client also ignores a null
     * callback, while this one adds it to the list.
     */
    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        callbacks.remove(callback);
    }

    /**
     * Returns nothing, unlike the framework's queueLoad, which returns a PendingResult for the
     * request. repeatMode and customData go unused. Play stops at the end of the start item
     * instead of moving on through the queue as a receiver would.
     */
    public void queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, JSONObject customData) {
        for (MediaQueueItem item : items)
            item.getWriter().setItemId(nextItemId++);
        queue = items;
        current = startIndex;
        playing = false;
        MediaQueueItem item = items[startIndex];
        position = (long) (item.getStartTime() * 1000);
        int load = ++loads;
        main.post(this::notifyStatus);
        new Thread(() -> {
            long length = -1;
            try (InputStream in = new URL(item.getMedia().getContentId()).openStream()) {
                byte[] buf = new byte[8192];
                long n = 0;
                for (int r; (r = in.read(buf)) > 0; )
                    n += r;
                length = n;
            } catch (Exception ignored) {
            }
            long duration = length;
            main.post(() -> {
                if (load != loads)
                    return;
                item.getMedia().getWriter().setStreamDuration(duration);
                playing = duration >= 0 && item.getAutoplay();
                since = SystemClock.uptimeMillis();
                notifyStatus();
                tick();
            });
        }).start();
    }

    public MediaStatus getMediaStatus() {
        return queue.length == 0 ? null : new MediaStatus(queue[current].getItemId(), position(), queue);
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        progressListeners.put(listener, periodMs);
        tick();
        return true;
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    private long position() {
        long duration = queue[current].getMedia().getStreamDuration();
        long now = playing ? position + SystemClock.uptimeMillis() - since : position;
        return duration >= 0 ? Math.min(now, duration) : now;
    }

    private void tick() {
        main.removeCallbacks(ticker);
        if (queue.length == 0)
            return;
        long now = position(), duration = queue[current].getMedia().getStreamDuration();
        for (ProgressListener l : new ArrayList<>(progressListeners.keySet()))
            l.onProgressUpdated(now, duration);
        if (playing && duration >= 0 && now >= duration) {
            position = duration;
            playing = false;
            notifyStatus();
        } else if (playing && !progressListeners.isEmpty()) {
            main.postDelayed(ticker, java.util.Collections.min(progressListeners.values()));
        }
    }

    private void notifyStatus() {
        for (Callback callback : new ArrayList<>(callbacks))
            callback.onStatusUpdated();
    }
}
