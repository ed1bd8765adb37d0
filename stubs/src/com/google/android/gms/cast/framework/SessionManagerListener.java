// Stand-in for the cast framework's SessionManagerListener.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    void onSessionEnded(T session, int error);

    void onSessionResuming(T session, String sessionId);

    void onSessionResumeFailed(T session, int error);

    void onSessionStarted(T session, String sessionId);

    void onSessionStartFailed(T session, int error);

    void onSessionResumed(T session, boolean wasSuspended);

    void onSessionSuspended(T session, int reason);

    void onSessionStarting(T session);

    void onSessionEnding(T session);
}
