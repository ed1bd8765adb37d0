// Stand-in for ExoPlayer 2's inner ExoPlayerImpl as the app reaches it (player.c): its listener list h and
// removeListener y.
package com.google.android.exoplayer2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayerImpl {
    public final CopyOnWriteArrayList<BasePlayer.ListenerHolder> h = new CopyOnWriteArrayList<>();

    public void y(Player.EventListener listener) {
        h.remove(new BasePlayer.ListenerHolder(listener));
    }
}
