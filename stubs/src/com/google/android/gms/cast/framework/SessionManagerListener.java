// Stand-in for the cast framework's SessionManagerListener: n = starting, j = started, k = start failed,
// o = ending, g = ended, h = resuming, l = resumed, i = resume failed, m = suspended.
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T extends Session> {
    void g(T session, int error);

    void h(T session, String sessionId);

    void i(T session, int error);

    void j(T session, String sessionId);

    void k(T session, int error);

    void l(T session, boolean wasSuspended);

    void m(T session, int reason);

    void n(T session);

    void o(T session);
}
