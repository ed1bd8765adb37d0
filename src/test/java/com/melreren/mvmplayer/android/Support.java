package com.melreren.mvmplayer.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.extract.StreamUtils;
import app.playback.PlayedAdapter;
import app.player.model.PlayedTrack;

import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import io.paperdb.Paper;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** What the tests share: the app's server stand-in, the main screen or player on a given history, waiting on the main looper. */
public final class Support {
    /** @ClassRule: the server stand-in on its port 8377 (another test run may hold the port a while). */
    public static final ExternalResource SERVER = new ExternalResource() {
        private StubServer server;

        @Override
        protected void before() throws Exception {
            for (int i = 0; server == null; i++) {
                try {
                    server = StubServer.start(8377);
                } catch (BindException e) {
                    if (i > 300) throw e;
                    Thread.sleep(200);
                }
            }
        }

        @Override
        protected void after() {
            server.stop();
            server = null;
        }
    };

    /** Runs the main looper, giving the server and worker threads time, until done (asked once a round) holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 500 && !ok; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    public static MotionEvent touch(long down, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 150;
        }
        return MotionEvent.obtain(down, time, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers moving from gap `from` to gap `to` around x = 250. */
    public static void pinch(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 250 - from / 2));
        view.dispatchTouchEvent(touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - from / 2, 250 + from / 2));
        for (int k = 1; k <= 10; k++) {
            float gap = from + (to - from) * k / 10;
            view.dispatchTouchEvent(touch(t, t + 10 + 20 * k, MotionEvent.ACTION_MOVE, 250 - gap / 2, 250 + gap / 2));
        }
        view.dispatchTouchEvent(touch(t, t + 230, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                250 - to / 2, 250 + to / 2));
        view.dispatchTouchEvent(touch(t, t + 240, MotionEvent.ACTION_UP, 250 - to / 2));
    }

    /** The main screen started by intent on this history (Paper's book outlives a test's app data), once loaded. */
    public static ActivityController<MainActivity> main(Intent intent, PlayedTrack... history) throws InterruptedException {
        Paper.book().write("played", new ArrayList<>(Arrays.asList(history)));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> c.get().contentLoaded && !c.get().progressDialog.isShowing());
        return c;
    }

    /** The history row at pos, laid out. */
    public static PlayedAdapter.PlayedViewHolder row(MainActivity a, int pos) {
        RecyclerView rv = a.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return (PlayedAdapter.PlayedViewHolder) rv.findViewHolderForAdapterPosition(pos);
    }

    /** The session the main screen's start would make: server and key from the remote config, then login. */
    public static void login() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Properties config = new Properties();
        config.load(Support.class.getResourceAsStream("/remote-config.properties"));
        StreamUtils.setPref(ctx, "base_host", config.getProperty("encrypter"));
        StreamUtils.setPref(ctx, "api_key", config.getProperty("api_key"));
        StreamUtils.login(ctx, true);
    }

    /** TranscodePlayer as a history row starts it (StreamUtils.openPlayer), with saved (default: the row) stored. */
    public static ActivityController<TranscodePlayer> player(PlayedTrack row, PlayedTrack... saved) {
        Paper.book().write("played", new ArrayList<>(Arrays.asList(saved.length > 0 ? saved : new PlayedTrack[]{row})));
        TranscodePlayer.inPictureInPicture = false;
        Activity host = Robolectric.buildActivity(Activity.class).create().get();
        StreamUtils.openPlayer(row, host);
        return Robolectric.buildActivity(TranscodePlayer.class, shadowOf(host).getNextStartedActivity()).setup();
    }
}
