// Stand-in for the cast framework's CastOptions and its Builder (fields as the app's provider fills them).
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.internal.cast.zzep;

import java.util.List;

public class CastOptions {
    private final String receiverApplicationId;
    private final CastMediaOptions mediaOptions;

    public CastOptions(String receiverApplicationId, List<String> namespaces, boolean stopReceiverWhenEnding, Object launchOptions,
                       boolean resumeSavedSession, CastMediaOptions mediaOptions, boolean enableReconnection, double volumeDelta, boolean ipv6) {
        this.receiverApplicationId = receiverApplicationId;
        this.mediaOptions = mediaOptions;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return mediaOptions;
    }

    public static class Builder {
        public String a;
        public List<String> b;
        public Object c;
        public boolean d, f;
        public zzep<CastMediaOptions> e;
        public double g;
    }
}
