/*
 * Stores one played track's details, keeping the source Track as info beside the title, stream,
 * image, id and other values passed in; the setters update the timestamps, channel and album after
 * construction.
 */
package app.player.model;

import app.extract.StreamUtils;

public class PlayedTrack {
    public Track info;
    public String title;
    public String stream;
    public long created = 0;
    public long played = 0;
    public String channel;
    public String album;
    public boolean favorite;
    public String image;
    public String id;
    public String mimeType;

    public PlayedTrack(Track track, String title, String stream, String id,
                       String album, String channel, boolean favorite, String image,
                       String mimeType) {
        this.info = track;
        this.title = title;
        this.stream = stream;
        this.id = id;
        this.album = album;
        this.channel = channel;
        this.favorite = favorite;
        this.image = image;
        this.mimeType = mimeType;
    }

    public void setPlayedAt(long playedAt) {
        this.played = playedAt;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCreatedAt(long createdAt) {
        this.created = createdAt;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    @Override
    public int hashCode() {
        // The hash depends on title and favorite only, so tracks sharing both collide; equals is
        // not overridden, so equality is still by reference.
        return StreamUtils.computeHash(title, favorite);
    }
}
