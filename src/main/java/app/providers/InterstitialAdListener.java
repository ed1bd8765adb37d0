/*
 * Ad listener bound to one InterstitialAd that shows the ad as soon as it finishes loading; every
 * other ad event is ignored.
 */
package app.providers;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

public final class InterstitialAdListener extends AdListener {
    public final InterstitialAd interstitialAd;

    public InterstitialAdListener(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override public void onAdClosed() {
    }
    @Override public void onAdOpened() {
    }
    @Override public void onAdLoaded() {
        // Showing from onAdLoaded makes the ad appear right after loading with no extra check. A
        // failed load goes to onAdFailedToLoad, so show is not reached.
        interstitialAd.show();
    }
    @Override public void onAdLeftApplication() {
    }
    @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
    @Override public void onAdClicked() {
    }

}
