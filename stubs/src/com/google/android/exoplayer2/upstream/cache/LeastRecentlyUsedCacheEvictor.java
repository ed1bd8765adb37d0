// Stand-in for ExoPlayer 2's LeastRecentlyUsedCacheEvictor (the stand-in cache stores nothing to evict).
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
