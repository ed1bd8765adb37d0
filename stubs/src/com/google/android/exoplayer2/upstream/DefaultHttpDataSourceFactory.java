package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

// Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory: opens the URL over HTTP with the user agent, the
// request properties (e.g. Referer) and the timeouts; a response outside 2xx is an IOException.
public class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final int connectTimeoutMs, readTimeoutMs;
    private final boolean allowCrossProtocolRedirects;

    public DefaultHttpDataSourceFactory(String userAgent, int connectTimeoutMs, int readTimeoutMs,
                                        boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        URL url = new URL(uri.toString());
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            connection.setRequestProperty("User-Agent", userAgent);
            for (Map.Entry<String, String> property : a.snapshot().entrySet())
                if (property.getValue() != null)
                    connection.setRequestProperty(property.getKey(), property.getValue());
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // HttpURLConnection itself follows redirects only within one protocol.
            if (code / 100 == 3 && location != null && allowCrossProtocolRedirects && redirects < 5) {
                url = new URL(url, location);
                connection.disconnect();
                continue;
            }
            if (code / 100 != 2) {
                connection.disconnect();
                throw new IOException("Response code: " + code + " for " + url);
            }
            return connection.getInputStream();
        }
    }
}
