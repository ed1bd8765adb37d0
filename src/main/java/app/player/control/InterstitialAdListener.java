package app.player.control;

import com.melreren.mvmplayer.android.services.ExpandedControlsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Of the overridden callbacks only k acts; all the others are left empty.
 */
public class InterstitialAdListener extends AdListener {
    public final ExpandedControlsActivity activity;
    public final InterstitialAd interstitialAd;

    public InterstitialAdListener(ExpandedControlsActivity activity, InterstitialAd interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void f() {
    }

    @Override
    public void h(LoadAdError loadAdError) {
    }

    @Override
    public void j() {
    }

    /**
     * Calls show on the held ad, then sets adShown on the activity passed in.
     */
    @Override
    public void k() {
        interstitialAd.show();
        activity.adShown = true;
    }

    @Override
    public void l() {
    }

    @Override
    public void L() {
    }
}
