// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: content: through the ContentResolver, file: (or a bare
// path) from the file system, anything else over HTTP.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null)
                throw new IOException("No content for " + uri);
            return in;
        }
        if (scheme == null || "file".equals(scheme))
            return new FileInputStream(uri.getPath());
        // asset: and data: URIs also go over HTTP here, unlike ExoPlayer's DefaultDataSource,
        // which reads them itself.
        return new DefaultHttpDataSourceFactory(userAgent, 8000, 8000, false).open(uri);
    }
}
