// Stand-in for ExoPlayer 2's Assertions: checkState.
package com.google.android.exoplayer2.util;

public final class Assertions {
    private Assertions() {
    }

    /** checkState */
    public static void e(boolean expression) {
        if (!expression)
            throw new IllegalStateException();
    }
}
