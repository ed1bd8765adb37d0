// Stand-in for the cast framework's CastMediaOptions and its Builder (fields as the app's provider fills them).
package com.google.android.gms.cast.framework.media;

import android.os.IBinder;

public class CastMediaOptions {
    private final String expandedControllerActivityClassName;
    private final NotificationOptions notificationOptions;

    public CastMediaOptions(String mediaIntentReceiverClassName, String expandedControllerActivityClassName, IBinder imagePicker,
                            NotificationOptions notificationOptions, boolean disableRemoteControlNotification, boolean mediaSessionEnabled) {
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
        public String a, b;
        public NotificationOptions c;
        public boolean d;
    }
}
