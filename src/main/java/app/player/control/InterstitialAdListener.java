package app.player.control;

import com.melreren.mvmplayer.android.services.ExpandedControlsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Of the overridden callbacks only onAdLoaded acts; all the others are left empty.
 */
public class InterstitialAdListener extends AdListener {
    public final ExpandedControlsActivity activity;
    public final InterstitialAd interstitialAd;

    public InterstitialAdListener(ExpandedControlsActivity activity, InterstitialAd interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    @Override
    public void onAdLeftApplication() {
    }

    /**
     * Calls show on the held ad, then sets adShown on the activity passed in.
     */
    @Override
    public void onAdLoaded() {
        interstitialAd.show();
        activity.adShown = true;
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClicked() {
    }
}
