// Stand-in for ExoPlayer 2's ExoPlaybackException: the media could not be opened or read.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
