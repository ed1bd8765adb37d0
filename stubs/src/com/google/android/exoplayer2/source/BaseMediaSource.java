// Stand-in for ExoPlayer 2's BaseMediaSource: a URI and the data source factory it is read through. load reads
// the media whole and returns its length in bytes (the stand-in player counts 1 byte as 1 ms).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseMediaSource {
    private final DataSource.Factory factory;
    private final Uri uri;

    protected BaseMediaSource(DataSource.Factory factory, Uri uri) {
        this.factory = factory;
        this.uri = uri;
    }

    public long load() throws IOException {
        long length = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = factory.open(uri)) {
            for (int n; (n = in.read(buffer)) != -1; )
                length += n;
        }
        return length;
    }
}
