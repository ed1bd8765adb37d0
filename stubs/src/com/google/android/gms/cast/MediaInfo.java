// Stand-in for Google Cast's MediaInfo: what the cast device is asked to play. The stream duration (in ms)
// is filled in by the device, through getWriter(), once it has loaded the media.
package com.google.android.gms.cast;

public class MediaInfo {
    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private String contentType;
    private MediaMetadata metadata;
    private long streamDuration = -1;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    /** Device side: sets what the device learns of the media. */
    public Writer getWriter() {
        return new Writer();
    }

    public class Writer {
        public void setStreamDuration(long streamDuration) {
            MediaInfo.this.streamDuration = streamDuration;
        }
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setStreamType(int streamType) {
            return this;
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
