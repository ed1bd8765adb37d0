// Stand-in for the cast framework's SessionManager. No cast device is present here: there is no session
// until startSession is called, as a device picked with the cast button would start one.
package com.google.android.gms.cast.framework;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SessionManager {
    private final Map<SessionManagerListener, Class<?>> listeners = new LinkedHashMap<>();
    private CastSession current;
    private int sessions;

    public CastSession getCurrentCastSession() {
        return current;
    }

    public void addSessionManagerListener(SessionManagerListener listener, Class<? extends Session> sessionClass) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        listeners.put(listener, sessionClass);
    }

    public void removeSessionManagerListener(SessionManagerListener listener, Class<? extends Session> sessionClass) {
        Preconditions.checkMainThread("Must be called from the main thread.");
        listeners.remove(listener);
    }

    /** Device side: the named cast device starts a session and connects it. */
    @SuppressWarnings("unchecked")
    public CastSession startSession(String deviceName) {
        if (current != null)
            return current;
        CastSession session = new CastSession("session-" + ++sessions);
        for (SessionManagerListener l : matching(session))
            l.onSessionStarting(session);
        current = session;
        session.connected = true;
        for (SessionManagerListener l : matching(session))
            l.onSessionStarted(session, session.sessionId);
        return session;
    }

    private ArrayList<SessionManagerListener> matching(Session session) {
        ArrayList<SessionManagerListener> out = new ArrayList<>();
        for (Map.Entry<SessionManagerListener, Class<?>> e : listeners.entrySet())
            if (e.getValue().isInstance(session))
                out.add(e.getKey());
        return out;
    }
}
