/*
 * Checks casting through the cast framework under Robolectric: cast buttons that connect, a
 * player's stream sent to a session from the saved or the local position, links fetched when the
 * referer is not a cast host, closing when nothing can be cast, the expanded controls screen, and
 * the options the framework reads. Sessions come from the SessionManager of CastContext's shared
 * instance, and players are built from rows by openPlayer through Support.player. A shadow of
 * InterstitialAd counts loadAd calls in a static counter, which the before-method resets after
 * Support.login.
 */
package com.melreren.mvmplayer.android.services;

import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import app.extract.StreamUtils;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;

import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.Pure;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import io.paperdb.Paper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CastTest.ShadowInterstitialAd.class)
public class CastTest {
    /**
     * Loopback base of every stream, embed and poster URL the tests build or expect.
     */
    private static final String BASE = "http://127.0.0.1:8377/";
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;
    /**
     * Application context, set before every test and used for sessions, strings and prefs.
     */
    private Context ctx;

    /** Counts interstitial requests (the ads stand-in never loads one). */
    @Implements(InterstitialAd.class)
    public static class ShadowInterstitialAd {
        /**
         * Static, so it counts across all ad instances; it is reset in login, or counts would
         * carry from one test to the next.
         */
        static int loads;

        @Implementation
        public void loadAd(AdRequest request) {
            loads++;
        }
    }

    @Before
    public void login() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Support.login();
        ShadowInterstitialAd.loads = 0;
    }

    /**
     * Fetched from the shared CastContext on each call rather than cached, so it always reflects
     * the current session.
     */
    private SessionManager sessions() {
        return CastContext.getSharedInstance(ctx).getSessionManager();
    }

    /**
     * Depth-first search for the first Toolbar under view, returning its menu, or null when there
     * is none; the loop condition also ends at views that are not ViewGroups.
     */
    private static Menu menu(View view) {
        if (view instanceof Toolbar)
            return ((Toolbar) view).getMenu();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu m = menu(((ViewGroup) view).getChildAt(i));
            if (m != null)
                return m;
        }
        return null;
    }

    /**
     * Idles the looper so the options menu is inflated, then triggers the media route item as a
     * tap would; it needs a Toolbar in the decor view.
     */
    private static void tapCastButton(Activity a) {
        ShadowLooper.idleMainLooper();
        menu(a.getWindow().getDecorView()).performIdentifierAction(R.id.media_route_menu_item, 0);
    }

    /**
     * Builds a non-series row whose link imageUrl is the referer under test and that resumes at
     * 30000 ms; its poster path holds w185.
     */
    private static TranscodePlayer openPlayer(String mediaId, String referer, String stream) {
        Track link = new Track();
        link.imageUrl = referer;
        PlayedTrack row = new PlayedTrack(link, mediaId, stream, "https://www.themoviedb.org/movie/10378", "", "", false,
                BASE + "posters/w185/m100.png", "Big Buck Bunny");
        row.setCreatedAt(30000);
        return Support.player(row).get();
    }

    /**
     * The item the remote client is playing, looked up in the queue by the current item id of its
     * media status.
     */
    private static MediaQueueItem casting(CastSession session) {
        MediaStatus status = session.getRemoteMediaClient().getMediaStatus();
        return status.getQueueItemById(status.getCurrentItemId());
    }

    /**
     * Waits until the activity finishes, then expects it to have started ExpandedControlsActivity
     * with is_premium equal to premium; the default passed is the opposite, so a missing extra
     * fails the check.
     */
    private static void opensExpandedControls(Activity a, boolean premium) throws InterruptedException {
        waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpandedControlsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(premium, next.getBooleanExtra("is_premium", !premium));
    }

    // Job 13: the main screen's cast button connects to the device (the players' and expanded controls' below).
    @Test
    public void job13CastButtonOnMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu that holds the cast item is set asynchronously, so its presence is polled for
        // first.
        waitFor(() -> main.optionsMenu != null);
        assertNull(sessions().getCurrentCastSession());
        main.optionsMenu.performIdentifierAction(R.id.media_route_menu_item, 0);
        assertTrue(sessions().getCurrentCastSession().isConnected());
    }

    // Job 23: with a session, a stream whose referer is a cast host is cast from the saved position, the
    // expanded controls open, and the cast progress is saved into "played".
    @Test
    public void job23CastsSubsetHostDirectlyAndSavesProgress() throws Exception {
        // The session exists before the player opens, so the player goes straight to casting and
        // finishes into the expanded controls.
        CastSession session = sessions().startSession("Living room");
        TranscodePlayer tp = openPlayer("m100", BASE + "e/streamtape/bbb-720", BASE + "v/bbb-720.mp4");
        opensExpandedControls(tp, false);
        MediaQueueItem item = casting(session);
        assertEquals(BASE + "v/bbb-720.mp4", item.getMedia().getContentId());
        // Start time is in seconds: the row's 30000 ms becomes 30.0.
        assertEquals(30.0, item.getStartTime(), 0);
        // The poster's w185 segment is sent as original, so posters/w185/m100.png becomes
        // posters/original/m100.png.
        assertEquals(BASE + "posters/original/m100.png", item.getMedia().getMetadata().getImages().get(0).getUrl().toString());

        // Waits until the duration of 90000 reaches the item, then five simulated seconds pass:
        // saved position 30000 + 5000 = 35000, played 90000.
        waitFor(() -> item.getMedia().getStreamDuration() == 90000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PlayedTrack saved = (PlayedTrack) Paper.book().read("played", new ArrayList<>()).get(0);
        assertEquals(35000, saved.created);
        assertEquals(90000, saved.played);
    }

    // Job 23: a session started from the player's cast button; the referer is no cast host, so the links are
    // fetched and the first one that extracts (the first, a removed video, fails) is cast.
    @Test
    public void job23FetchesLinksAndCastsFirstCastable() throws Exception {
        TranscodePlayer tp = openPlayer("m100", "https://www.themoviedb.org/movie/10378", BASE + "v/bbb-720.mp4");
        waitFor(() -> tp.player != null && tp.player.getPlaybackState() == Player.STATE_READY);
        // The session starts from the player's own cast button after playback is ready, and the
        // search_cast_links toast shows while links are fetched.
        tapCastButton(tp);
        assertEquals(ctx.getString(R.string.search_cast_links), ShadowToast.getTextOfLatestToast());
        opensExpandedControls(tp, false);
        // The player's referer becomes the cast link's embed address, and episodeLinkIndex ends at
        // 2.
        assertEquals(BASE + "e/streamtape/bbb-720", tp.referer);
        assertEquals(BASE + "v/bbb-720.mp4", casting(sessions().getCurrentCastSession()).getMedia().getContentId());
        assertEquals(2, tp.episodeLinkIndex);
    }

    // Job 23: no castable link for the media, or no answer from the server: chromecast_compatibility and the
    // player closes.
    @Test
    public void job23NoCastableLinkCloses() throws Exception {
        sessions().startSession("Living room");
        TranscodePlayer tp = openPlayer("m999", "https://www.themoviedb.org/movie/999", BASE + "v/none.mp4");
        waitFor(tp::isFinishing);
        assertEquals(ctx.getString(R.string.chromecast_compatibility), ShadowToast.getTextOfLatestToast());
        // Nothing was loaded on the remote client, so its media status stays null.
        assertNull(sessions().getCurrentCastSession().getRemoteMediaClient().getMediaStatus());

        // Toasts are reset so the second check sees only the new toast; base_host points at port 1
        // on loopback for the no-answer case.
        ShadowToast.reset();
        StreamUtils.setPref(ctx, "base_host", "http://127.0.0.1:1/");
        TranscodePlayer off = openPlayer("m100", "https://www.themoviedb.org/movie/10378", BASE + "v/bbb-720.mp4");
        waitFor(off::isFinishing);
        assertEquals(ctx.getString(R.string.chromecast_compatibility), ShadowToast.getTextOfLatestToast());
    }

    // Job 24 (cast part): Pure playing a URL casts it from the local position when a session starts.
    @Test
    public void job24PureCastsFromLocalPosition() throws Exception {
        Pure pure = Robolectric.buildActivity(Pure.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "v/bbb-720.mp4"))).setup().get();
        waitFor(() -> pure.player.getPlaybackState() == Player.STATE_READY);
        // Twelve simulated seconds of local play; the cast item starts at 12.0 seconds and local
        // playback is paused once casting takes over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        tapCastButton(pure);
        opensExpandedControls(pure, false);
        MediaQueueItem item = casting(sessions().getCurrentCastSession());
        assertEquals(BASE + "v/bbb-720.mp4", item.getMedia().getContentId());
        assertEquals(12.0, item.getStartTime(), 0);
        assertFalse(pure.player.getPlayWhenReady());
    }

    // Job 25: the expanded controls show in portrait with a cast button that connects, and an interstitial unless premium.
    @Test
    public void job25ExpandedControlsPortraitAndInterstitial() throws Exception {
        // Without extras, one interstitial load is counted; a second screen with is_premium true
        // adds none, so the count stays at 1.
        ExpandedControlsActivity free = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        tapCastButton(free);
        assertTrue(sessions().getCurrentCastSession().isConnected());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, free.getRequestedOrientation());
        assertEquals(1, ShadowInterstitialAd.loads);

        Robolectric.buildActivity(ExpandedControlsActivity.class,
                new Intent(ctx, ExpandedControlsActivity.class).putExtra("is_premium", true)).setup();
        assertEquals(1, ShadowInterstitialAd.loads);
    }

    // Job 26: the cast framework asks CastOptionsProvider (named in the manifest) for its options.
    @Test
    public void job26CastOptionsFromProvider() {
        // The receiver id is ProviderHosts.key, and the notification's compact view uses indices 1
        // and 2 of the action list, which are toggle playback and stop casting.
        com.google.android.gms.cast.framework.CastOptions options = CastContext.getSharedInstance(ctx).getCastOptions();
        assertEquals(ProviderHosts.key, options.getReceiverApplicationId());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getCastMediaOptions().getExpandedControllerActivityClassName());
        NotificationOptions n = options.getCastMediaOptions().getNotificationOptions();
        assertEquals(Arrays.asList(MediaIntentReceiver.ACTION_SKIP_NEXT, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_STOP_CASTING), n.getActions());
        assertArrayEquals(new int[]{1, 2}, n.getCompatActionIndices());
        assertEquals(ExpandedControlsActivity.class.getName(), n.getTargetActivityClassName());
    }
}
