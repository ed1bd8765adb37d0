// Stand-in for the Mobile Ads SDK's native ad (nothing here loads one). In the SDK its text
// getters answer null, and log the error, when the ad's remote side fails.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();
}
