// Stand-in for Google Cast's MediaStatus: the cast device's queue, current item id and stream position in ms.
package com.google.android.gms.cast;

public class MediaStatus {
    private final int currentItemId;
    private final long streamPosition;
    private final MediaQueueItem[] items;

    public MediaStatus(int currentItemId, long streamPosition, MediaQueueItem[] items) {
        this.currentItemId = currentItemId;
        this.streamPosition = streamPosition;
        this.items = items;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public long getStreamPosition() {
        return streamPosition;
    }

    public MediaQueueItem getQueueItemById(int itemId) {
        for (MediaQueueItem item : items)
            if (item.getItemId() == itemId)
                return item;
        return null;
    }
}
