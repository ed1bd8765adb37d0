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

    /** loaded */
    @Override
    public void k() {
        activity.adShown = true;
        activity.interstitialAd.show();
    }

    /** opened */
    @Override
    public void l() {
        if (!keepPause)
            activity.player.setPlayWhenReady(false);
    }

    /** closed */
    @Override
    public void f() {
        activity.adShown = false;
        if (!keepPause)
            activity.player.setPlayWhenReady(true);
    }

    /** failed to load */
    @Override
    public void h(LoadAdError error) {
        activity.adShown = false;
        if (!keepPause)
            activity.player.setPlayWhenReady(true);
    }
}
