// Stand-in for ExoPlayer 2's DefaultLoadControl: the stand-in player reads the whole media before READY, so
// the buffer durations the app asks for have nothing to control and are not kept.
package com.google.android.exoplayer2;

public class DefaultLoadControl {

    public static final class Builder {
        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                                            int bufferForPlaybackAfterRebufferMs) {
            return this;
        }

        public DefaultLoadControl createDefaultLoadControl() {
            return new DefaultLoadControl();
        }
    }
}
