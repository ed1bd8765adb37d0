// Stand-in for the cast framework's NotificationOptions: target activity (a), actions (b) and the
// indices of the actions shown in the compact view (c).
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private final String targetActivityClassName;
    private final List<String> actions;
    private final int[] compatActionIndices;

    NotificationOptions(Builder b) {
        targetActivityClassName = b.a;
        actions = b.b;
        compatActionIndices = b.c;
    }

    public List<String> getActions() {
        return actions;
    }

    public int[] getCompatActionIndices() {
        return compatActionIndices;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        public String a;
        public List<String> b;
        public int[] c;

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
