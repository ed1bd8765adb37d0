// Stand-in for the Mobile Ads SDK's internal native ad image: b = its drawable.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public class zzadx {
    public Drawable b;
}
