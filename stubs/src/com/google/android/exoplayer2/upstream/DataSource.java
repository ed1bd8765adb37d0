// Stand-in for ExoPlayer 2's DataSource: here only its Factory, which opens a URI for reading.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    interface Factory {
        InputStream open(Uri uri) throws IOException;
    }
}
