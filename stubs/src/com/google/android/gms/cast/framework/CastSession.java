// Stand-in for the cast framework's CastSession: a session with the stand-in cast device, which plays
// what its RemoteMediaClient is given.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    public final String deviceName, receiverApplicationId, sessionId;
    private final RemoteMediaClient client = new RemoteMediaClient();
    boolean connected;

    CastSession(String deviceName, String receiverApplicationId, String sessionId) {
        this.deviceName = deviceName;
        this.receiverApplicationId = receiverApplicationId;
        this.sessionId = sessionId;
    }

    public boolean a() {
        return connected;
    }

    public RemoteMediaClient e() {
        return connected ? client : null;
    }
}
