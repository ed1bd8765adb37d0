// Stand-in for ExoPlayer 2's CacheDataSource: the flag the app passes.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {
    public static final int FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS = 4;

    private CacheDataSource() {
    }
}
