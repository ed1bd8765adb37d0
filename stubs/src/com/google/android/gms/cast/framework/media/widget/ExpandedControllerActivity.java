// Stand-in for the cast framework's ExpandedControllerActivity: a toolbar for the app's menu and one line
// showing what the (stand-in) cast device plays: title, position / duration.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/**
 * Shows no play/pause button, seek bar, skip or rewind buttons and no background art, unlike the
 * cast framework's expanded controller. The screen only displays the playing item and cannot
 * control it.
 */
public class ExpandedControllerActivity extends AppCompatActivity {
    private TextView state;
    private RemoteMediaClient client;
    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            show();
        }
    };
    private final RemoteMediaClient.ProgressListener progress = (p, d) -> show();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        state = new TextView(this);
        root.addView(toolbar);
        root.addView(state);
        setContentView(root);
        setSupportActionBar(toolbar);
        CastSession session = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        client = session == null ? null : session.getRemoteMediaClient();
        if (client != null) {
            client.registerCallback(callback);
            client.addProgressListener(progress, 1000);
        }
        show();
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            client.unregisterCallback(callback);
            client.removeProgressListener(progress);
        }
        super.onDestroy();
    }

    private void show() {
        MediaStatus status = client == null ? null : client.getMediaStatus();
        MediaQueueItem item = status == null ? null : status.getQueueItemById(status.getCurrentItemId());
        state.setText(item == null ? "" : item.getMedia().getMetadata().getString(MediaMetadata.KEY_TITLE) + "  "
                + time(status.getStreamPosition()) + " / " + time(item.getMedia().getStreamDuration()));
    }

    private static String time(long ms) {
        return ms < 0 ? "--:--" : String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
