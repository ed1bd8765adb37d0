// Stand-in for ExoPlayer 2's SsMediaSource: the SmoothStreaming manifest is read like a file (no segments are fetched).
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends BaseMediaSource {
    SsMediaSource(DataSource.Factory factory, Uri uri) {
        super(factory, uri);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(dataSourceFactory, uri);
        }
    }
}
