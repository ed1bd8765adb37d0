// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: opens the URL over HTTP with the user agent, the
// request properties (e.g. Referer) and the timeouts; a response outside 2xx is an IOException.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final int connectTimeoutMs, readTimeoutMs;

    /**
     * allowCrossProtocolRedirects is ignored; HttpURLConnection still follows only same-protocol
     * redirects, as ExoPlayer does when it is false.
     */
    public DefaultHttpDataSourceFactory(String userAgent, int connectTimeoutMs, int readTimeoutMs,
                                        boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(connectTimeoutMs);
        connection.setReadTimeout(readTimeoutMs);
        connection.setRequestProperty("User-Agent", userAgent);
        for (Map.Entry<String, String> property : getDefaultRequestProperties().snapshot().entrySet())
            if (property.getValue() != null)
                connection.setRequestProperty(property.getKey(), property.getValue());
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            // A plain IOException, not ExoPlayer's InvalidResponseCodeException.
            throw new IOException("Response code: " + code + " for " + uri);
        }
        return connection.getInputStream();
    }
}
