// Stand-in for the cast framework's CastMediaOptions and its Builder.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private final String expandedControllerActivityClassName;
    private final NotificationOptions notificationOptions;

    CastMediaOptions(String expandedControllerActivityClassName, NotificationOptions notificationOptions) {
        this.expandedControllerActivityClassName = expandedControllerActivityClassName;
        this.notificationOptions = notificationOptions;
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    public static class Builder {
        private String expandedControllerActivityClassName;
        /**
         * Null here until set; Cast's Builder starts with default notification options.
         */
        private NotificationOptions notificationOptions;

        public Builder setExpandedControllerActivityClassName(String className) {
            expandedControllerActivityClassName = className;
            return this;
        }

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(expandedControllerActivityClassName, notificationOptions);
        }
    }
}
