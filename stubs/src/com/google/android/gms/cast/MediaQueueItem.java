// Stand-in for Google Cast's MediaQueueItem: media (b), item id given by the device (c), autoplay (d),
// start time in seconds (e) and preload time (g).
package com.google.android.gms.cast;

public class MediaQueueItem {
    public final MediaInfo b;
    public int c;
    public boolean d = true;
    public double e, g;

    MediaQueueItem(MediaInfo media) {
        b = media;
    }

    public static class Builder {
        public final MediaQueueItem a;

        public Builder(MediaInfo media) {
            a = new MediaQueueItem(media);
        }

        public Builder b(boolean autoplay) {
            a.d = autoplay;
            return this;
        }

        public Builder c(double startTime) {
            a.e = startTime;
            return this;
        }

        public MediaQueueItem a() {
            return a;
        }
    }
}
