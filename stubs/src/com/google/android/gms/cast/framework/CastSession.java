// Stand-in for the cast framework's CastSession: a session with the stand-in cast device, which plays
// what its RemoteMediaClient is given.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    final String sessionId;
    private final RemoteMediaClient client = new RemoteMediaClient();
    boolean connected;

    CastSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return connected ? client : null;
    }
}
