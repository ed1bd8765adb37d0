package app.player.cast;

import android.content.Intent;

import com.melreren.mvmplayer.android.activities.TranscodePlayer;
import com.melreren.mvmplayer.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

// TranscodePlayer's counterpart of ExpandedControlsLauncher: on the first onStatusUpdated() callback it opens
// ExpandedControlsActivity, hands the cast progress to the player's progressListener (so it is saved),
// then unregisters itself and closes the player.
public class CastStatusCallback extends RemoteMediaClient.Callback {

    public final TranscodePlayer activity;

    public CastStatusCallback(TranscodePlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusUpdated() {
        Intent intent = new Intent(activity, ExpandedControlsActivity.class);
        intent.putExtra("is_premium", activity.adsDisabled);
        activity.startActivity(intent);
        RemoteMediaClient client = activity.remoteMediaClient;
        client.addProgressListener(activity.progressListener, 1000);
        client.unregisterCallback(this);
        activity.finish();
    }
}
