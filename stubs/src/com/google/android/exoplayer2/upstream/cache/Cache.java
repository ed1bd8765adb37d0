// Stand-in for ExoPlayer 2's Cache interface (the type StreamUtils.getCache returns).
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
