// Stand-in for the Mobile Ads SDK's InterstitialAd. No ad server can be reached here, so a load
// reports failure to its listener on the main thread, and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdListener l = listener;
        if (l != null)
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(new LoadAdError()));
    }

    public void show() {
    }
}
