package media.player.app.ui.controls;

import com.google.android.exoplayer2.Player;
import com.melreren.mvmplayer.android.activities.Pure;

/**
 * Pure's player events: the loading indicator follows the playback state, and the first READY
 * after initPlayer (sourceLoaded) loads the interstitial unless ads are removed.
 */
public class PlayerListener implements Player.EventListener {
    public final Pure activity;

    public PlayerListener(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE:
                Pure.showLoadingIndicator(activity, true);
                break;
            case Player.STATE_READY:
                Pure.showLoadingIndicator(activity, false);
                if (activity.sourceLoaded) {
                    activity.sourceLoaded = false;
                    if (!activity.adsRemoved)
                        activity.loadInterstitial(false);
                }
                break;
            default:
                Pure.showLoadingIndicator(activity, false);
                break;
        }
    }
}
