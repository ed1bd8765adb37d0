// Stand-in for the Mobile Ads SDK's native ad (nothing here loads one). Obfuscated names:
// a price, b star rating.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String a();

    public abstract Double b();
}
