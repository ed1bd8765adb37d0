/*
 * Mutable holder of a track's title, artist, duration, image URL, album and id.
 */
package app.player.model;

public class Track {

    public String title;
    public String artist;
    public int duration;
    public String imageUrl;
    public String album;
    public String id;

    public Track() {
    }

    /**
     * Keeps six of the twelve arguments: description goes to artist, streamSize to duration, track
     * to album and mimeType to id.
     */
    public Track(String flag, String title, String description, String src, String imageUrl,
                 int resolution, int audioBitrate, int streamSize,
                 String isLive, String mimeType, String track, int fileSize) {
        this.title = title;
        this.artist = description;
        this.duration = streamSize;
        this.imageUrl = imageUrl;
        this.album = track;
        this.id = mimeType;
    }
}
