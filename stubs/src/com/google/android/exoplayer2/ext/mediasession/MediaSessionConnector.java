// Stand-in for ExoPlayer 2's MediaSessionConnector: the session's play and pause commands (media buttons,
// notifications) go to the player.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    private final MediaSessionCompat mediaSession;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setPlayer(Player player) {
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPause() {
                player.setPlayWhenReady(false);
            }
        });
    }
}
