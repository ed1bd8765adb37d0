package app.player.cast;

import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import app.player.control.StatusCallback;

// Result of TranscodePlayer.checkLink for the head of filteredLinks (hosterUrl). onSuccess hands over the
// extracted link, which is then cast; onFailure drops the failed head and checks the next link.
public class LinkResultCallback implements StatusCallback {

    public final TranscodePlayer activity;
    public final String hosterUrl;
    public final boolean streaming;

    public LinkResultCallback(TranscodePlayer activity, String hosterUrl, boolean streaming) {
        this.activity = activity;
        this.hosterUrl = hosterUrl;
        this.streaming = streaming;
    }

    @Override
    public void onFailure() {
        activity.episodeLinkIndex++;
        activity.filteredLinks.remove(0);
        if (activity.filteredLinks.size() > 0) {
            activity.checkLink(streaming);
        } else {
            activity.showNoLinksAndFinish();
        }
    }

    @Override
    public void onSuccess(String link) {
        TranscodePlayer.setDialogVisible(activity, false);
        TranscodePlayer.setLoadingNextTitle(activity);
        // The hoster page becomes the referer, so playOnCastOrLocal finds its host and casts the link.
        activity.referer = hosterUrl;
        activity.videoUrl = link;
        TranscodePlayer.startCastPlayback(activity, streaming);
    }
}
