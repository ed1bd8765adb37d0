// Stand-in for Google Cast's MediaStatus: the cast device's queue, current item id (d) and position in ms (h).
package com.google.android.gms.cast;

public class MediaStatus {
    public final int d;
    public final long h;
    private final MediaQueueItem[] items;

    public MediaStatus(int currentItemId, long position, MediaQueueItem[] items) {
        d = currentItemId;
        h = position;
        this.items = items;
    }

    public MediaQueueItem o0(int itemId) {
        for (MediaQueueItem item : items)
            if (item.c == itemId)
                return item;
        return null;
    }
}
