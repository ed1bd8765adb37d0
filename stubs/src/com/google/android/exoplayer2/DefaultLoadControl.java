// Stand-in for ExoPlayer 2's DefaultLoadControl: the stand-in player reads the whole media before READY, so
// the buffer durations the app asks for have nothing to control and are not kept.
package com.google.android.exoplayer2;

public class DefaultLoadControl {

    public static final class Builder {
        /** setBufferDurationsMs(minBuffer, maxBuffer, bufferForPlayback, bufferForPlaybackAfterRebuffer) */
        public Builder b(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int afterRebufferMs) {
            return this;
        }

        /** createDefaultLoadControl */
        public DefaultLoadControl a() {
            return new DefaultLoadControl();
        }
    }
}
