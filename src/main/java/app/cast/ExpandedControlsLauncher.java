package app.cast;

import android.content.Intent;

import com.melreren.mvmplayer.android.activities.Pure;
import com.melreren.mvmplayer.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

// Opens ExpandedControlsActivity on the first onStatusUpdated() callback, then unregisters itself
// from the remote media client and closes the host activity.
public class ExpandedControlsLauncher extends RemoteMediaClient.Callback {

    /**
     * Host activity whose context, premium flag and remote media client onStatusUpdated() reads.
     */
    public final Pure activity;

    public ExpandedControlsLauncher(Pure activity) {
        this.activity = activity;
    }

    @Override
    public void onAdBreakStatusUpdated() {
    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onStatusUpdated() {
        // The host's premium flag is forwarded so the expanded controls receive it as
        // "is_premium".
        Intent intent = new Intent(activity.context, ExpandedControlsActivity.class);
        intent.putExtra("is_premium", activity.adsRemoved);
        activity.startActivity(intent);
        RemoteMediaClient client = activity.remoteMediaClient;
        // Once removed, this instance gets no further callbacks, so the controls open only once.
        client.unregisterCallback(this);
        // The host is closed after the controls start.
        activity.finish();
    }
}
