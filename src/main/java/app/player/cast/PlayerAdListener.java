/*
 * Drives TranscodePlayer's interstitial from the ad callbacks. Loading shows the ad at once and
 * opening it pauses the player. Closing it, or failing to load, clears adShown and resumes play.
 * With keepPause set, the play state is left alone throughout.
 */
package app.player.cast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

/**
 * TranscodePlayer's interstitial: shown once loaded; playback pauses while it is open and resumes
 * when it closes or fails, unless keepPause.
 */
public class PlayerAdListener extends AdListener {
    public final TranscodePlayer activity;
    public final boolean keepPause;

    public PlayerAdListener(TranscodePlayer activity, boolean keepPause) {
        this.activity = activity;
        this.keepPause = keepPause;
    }

    @Override
    public void onAdLoaded() {
        // adShown stays true from load until the ad closes or fails to load.
        activity.adShown = true;
        activity.interstitialAd.show();
    }

    @Override
    public void onAdOpened() {
        if (!keepPause)
            activity.player.setPlayWhenReady(false);
    }

    @Override
    public void onAdClosed() {
        activity.adShown = false;
        if (!keepPause)
            activity.player.setPlayWhenReady(true);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.adShown = false;
        if (!keepPause)
            activity.player.setPlayWhenReady(true);
    }
}
