package app.player.cast;

import android.content.Intent;

import com.melreren.mvmplayer.android.activities.TranscodePlayer;
import com.melreren.mvmplayer.android.services.ExpandedControlsActivity;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.internal.Preconditions;

// TranscodePlayer's counterpart of ExpandedControlsLauncher: on the first g() callback it opens
// ExpandedControlsActivity, hands the cast progress to the player's progressListener (so it is saved),
// then unregisters itself and closes the player.
public class CastStatusCallback extends RemoteMediaClient.Callback {

    public final TranscodePlayer activity;

    public CastStatusCallback(TranscodePlayer activity) {
        this.activity = activity;
    }

    @Override
    public void g() {
        Intent intent = new Intent(activity, ExpandedControlsActivity.class);
        intent.putExtra("is_premium", activity.adsDisabled);
        activity.startActivity(intent);
        RemoteMediaClient client = activity.remoteMediaClient;
        client.addProgressListener(activity.progressListener, 1000);
        Preconditions.checkMainThread("Must be called from the main thread.");
        client.h.remove(this);
        activity.finish();
    }
}
