// Stand-in for ExoPlayer 2's ProgressiveMediaSource: a single media file.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A source can only be built through Factory, which pairs a URI with its data source factory.
 */
public final class ProgressiveMediaSource extends BaseMediaSource {
    ProgressiveMediaSource(DataSource.Factory factory, Uri uri) {
        super(factory, uri);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
