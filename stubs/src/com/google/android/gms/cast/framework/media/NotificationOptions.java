// Stand-in for the cast framework's NotificationOptions: target activity, actions and the indices of the
// actions shown in the compact view.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NotificationOptions {
    private final String targetActivityClassName;
    private final List<String> actions;
    private final int[] compatActionIndices;

    NotificationOptions(Builder b) {
        targetActivityClassName = b.targetActivityClassName;
        actions = b.actions;
        compatActionIndices = b.compatActionIndices;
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
        private String targetActivityClassName;
        private List<String> actions;
        private int[] compatActionIndices;

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            // A null list throws even when compatActionIndices is null too, where Cast then falls
            // back to its default actions.
            if (actions == null)
                throw new IllegalArgumentException("When setting actions to null, you must also set compatActionIndices to null.");
            int size = actions.size();
            // A null compatActionIndices with a list fails here with NullPointerException, not
            // Cast's IllegalArgumentException.
            if (compatActionIndices.length > size)
                throw new IllegalArgumentException(String.format(Locale.ROOT, "Invalid number of compat actions: %d > %d.", compatActionIndices.length, size));
            for (int index : compatActionIndices)
                if (index < 0 || index >= size)
                    throw new IllegalArgumentException(String.format(Locale.ROOT, "Index %d in compatActionIndices out of range: [0, %d]", index, size - 1));
            this.actions = new ArrayList<>(actions);
            this.compatActionIndices = Arrays.copyOf(compatActionIndices, compatActionIndices.length);
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
