// Stand-in for Google Cast's MediaQueueItem: media, item id (given by the device, through getWriter(), when
// the queue is loaded), autoplay and start time in seconds; the preload time is not kept.
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;
    private int itemId;
    private boolean autoplay = true;
    private double startTime;

    MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public double getStartTime() {
        return startTime;
    }

    /** Device side: sets what the device gives the item. */
    public Writer getWriter() {
        return new Writer();
    }

    public class Writer {
        public void setItemId(int itemId) {
            MediaQueueItem.this.itemId = itemId;
        }
    }

    public static class Builder {
        private final MediaQueueItem item;

        public Builder(MediaInfo media) {
            item = new MediaQueueItem(media);
        }

        public Builder setAutoplay(boolean autoplay) {
            item.autoplay = autoplay;
            return this;
        }

        public Builder setStartTime(double startTime) {
            item.startTime = startTime;
            return this;
        }

        public Builder setPreloadTime(double preloadTime) {
            return this;
        }

        public MediaQueueItem build() {
            return item;
        }
    }
}
