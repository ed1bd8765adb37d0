// Stand-in for ExoPlayer 2's CacheDataSourceFactory: reads go to the upstream factory (the stand-in cache
// keeps no data).
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public class CacheDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory upstream;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstream, int flags) {
        this.upstream = upstream;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        return upstream.open(uri);
    }
}
