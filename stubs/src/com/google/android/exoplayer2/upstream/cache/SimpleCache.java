// Stand-in for ExoPlayer 2's SimpleCache: it takes its folder (creating it). Nothing is stored in it here.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class SimpleCache implements Cache {
    public SimpleCache(File folder, LeastRecentlyUsedCacheEvictor evictor) {
        folder.mkdirs();
    }
}
