// Stand-in for ExoPlayer 2's BasePlayer: only its listener holder, which the app builds itself.
package com.google.android.exoplayer2;

public abstract class BasePlayer implements Player {

    public static final class ListenerHolder {
        public final Player.EventListener a;

        public ListenerHolder(Player.EventListener listener) {
            a = listener;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ListenerHolder && ((ListenerHolder) other).a == a;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(a);
        }
    }
}
