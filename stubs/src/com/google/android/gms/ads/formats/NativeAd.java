// Stand-in for the Mobile Ads SDK's NativeAd, here only for its Image (a native ad's image asset).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
