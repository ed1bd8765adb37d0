// Stand-in for Play services' Preconditions (the app calls only its main-thread check).
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class Preconditions {
    public static void d(String message) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException(message);
    }
}
