// Stand-in for ExoPlayer 2's HttpDataSource: the request properties a factory sends with every request.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    final class RequestProperties {
        final Map<String, String> properties = new HashMap<>();

        public synchronized void set(Map<String, String> newProperties) {
            properties.putAll(newProperties);
        }

        synchronized Map<String, String> snapshot() {
            return new HashMap<>(properties);
        }
    }

    abstract class BaseFactory implements DataSource.Factory {
        private final RequestProperties defaultRequestProperties = new RequestProperties();

        public final RequestProperties getDefaultRequestProperties() {
            return defaultRequestProperties;
        }
    }
}
