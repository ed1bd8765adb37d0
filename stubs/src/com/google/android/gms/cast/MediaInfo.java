// Stand-in for Google Cast's MediaInfo: what the cast device is asked to play. f (the stream duration
// in ms) is filled in by the device once it has loaded the media.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;

    public final String a;
    public String d;
    public MediaMetadata e;
    public long f = -1;

    MediaInfo(String contentId) {
        a = contentId;
    }

    public static class Builder {
        public final MediaInfo a;

        public Builder(String contentId) {
            a = new MediaInfo(contentId);
        }

        public Builder a(int streamType) {
            return this;
        }
    }
}
