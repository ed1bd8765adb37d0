package com.google.android.exoplayer2.upstream.cache;

// Stand-in for ExoPlayer 2's Cache interface (the type StreamUtils.getCache returns).
public interface Cache {
}
