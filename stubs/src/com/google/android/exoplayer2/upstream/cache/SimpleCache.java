package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;

// Stand-in for ExoPlayer 2's SimpleCache: it takes its folder (creating it) and, like the library, refuses a
// second instance on a folder already in use. Nothing is stored in it here.
public class SimpleCache implements Cache {
    private static final HashSet<File> foldersInUse = new HashSet<>();

    public SimpleCache(File folder, LeastRecentlyUsedCacheEvictor evictor) {
        synchronized (foldersInUse) {
            if (!foldersInUse.add(folder.getAbsoluteFile()))
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + folder);
        }
        folder.mkdirs();
    }
}
