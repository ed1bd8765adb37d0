package com.google.android.exoplayer2;

// Stand-in for ExoPlayer 2's DefaultLoadControl: it keeps the buffer durations it is built with (the stand-in
// player reads the whole media before READY, so they do not change playback).
public class DefaultLoadControl {
    final int[] bufferDurationsMs;

    DefaultLoadControl(int[] bufferDurationsMs) {
        this.bufferDurationsMs = bufferDurationsMs;
    }

    public static final class Builder {
        private int[] ms = new int[4];

        /** setBufferDurationsMs(minBuffer, maxBuffer, bufferForPlayback, bufferForPlaybackAfterRebuffer) */
        public Builder b(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int afterRebufferMs) {
            ms = new int[]{minBufferMs, maxBufferMs, bufferForPlaybackMs, afterRebufferMs};
            return this;
        }

        /** createDefaultLoadControl */
        public DefaultLoadControl a() {
            return new DefaultLoadControl(ms);
        }
    }
}
