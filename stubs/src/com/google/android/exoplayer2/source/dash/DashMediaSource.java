// Stand-in for ExoPlayer 2's DashMediaSource: the DASH manifest is read like a file (no segments are fetched).
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends BaseMediaSource {
    DashMediaSource(DataSource.Factory factory, Uri uri) {
        super(factory, uri);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(dataSourceFactory, uri);
        }
    }
}
