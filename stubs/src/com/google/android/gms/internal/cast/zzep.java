// Stand-in for the cast framework's internal holder of an optional value (field b).
package com.google.android.gms.internal.cast;

public final class zzep<T> {
    public final T b;

    public zzep(T value) {
        b = value;
    }
}
