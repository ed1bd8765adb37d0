// Stand-in for the cast framework's ExpandedControllerActivity: the full-screen controller of what the
// (stand-in) cast device plays: a toolbar for the app's menu, the title, position / duration and play/pause.
package com.google.android.gms.cast.framework.media.widget;

import android.os.Bundle;
import android.widget.ImageButton;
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

public class ExpandedControllerActivity extends AppCompatActivity {
    private TextView title, position;
    private ImageButton toggle;
    private RemoteMediaClient client;
    private final RemoteMediaClient.Callback callback = new RemoteMediaClient.Callback() {
        @Override
        public void g() {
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
        title = new TextView(this);
        position = new TextView(this);
        toggle = new ImageButton(this);
        root.addView(toolbar);
        root.addView(title);
        root.addView(position);
        root.addView(toggle);
        setContentView(root);
        setSupportActionBar(toolbar);
        CastSession session = CastContext.d(this).b().c();
        client = session == null ? null : session.e();
        if (client != null) {
            client.u(callback);
            client.addProgressListener(progress, 1000);
            toggle.setOnClickListener(v -> client.togglePlayback());
        }
        show();
    }

    @Override
    protected void onDestroy() {
        if (client != null) {
            client.h.remove(callback);
            client.removeProgressListener(progress);
        }
        super.onDestroy();
    }

    private void show() {
        MediaStatus status = client == null ? null : client.f();
        MediaQueueItem item = status == null ? null : status.o0(status.d);
        title.setText(item == null || item.b.e == null ? "" : item.b.e.getString(MediaMetadata.KEY_TITLE));
        position.setText(item == null ? "" : time(status.h) + " / " + time(item.b.f));
        toggle.setImageResource(client != null && client.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private static String time(long ms) {
        return ms < 0 ? "--:--" : String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
