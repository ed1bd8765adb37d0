// Stand-in for Google Play services vision's native barcode detector wrapper: it keeps the formats asked for.
package com.google.android.gms.internal.vision;

import android.content.Context;

public class zzm {
    public final int formats;

    public zzm(Context context, zzk options) {
        formats = options.b;
    }
}
