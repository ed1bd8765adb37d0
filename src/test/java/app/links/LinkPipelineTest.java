/*
 * Robolectric tests of the link pipeline against the server held by a class rule. They cover the
 * data gate that stores the server and session, and three ways of opening a page: deep link,
 * shared text and the URL dialog. They also cover replay from history, the link parser, the page
 * extractor, and link sorting and filtering. player() waits for the next started activity and
 * checks it is TranscodePlayer. assertPlaying then checks that activity's extras and the saved
 * history entry.
 */
package app.links;

import static com.melreren.mvmplayer.android.Support.main;
import static com.melreren.mvmplayer.android.Support.row;
import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.extract.StreamUtils;
import app.links.scrape.LinkParser;
import app.player.control.StatusCallback;
import app.player.model.PlayedTrack;
import app.player.model.Track;

import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LinkPipelineTest {
    /**
     * Every expected stream, referer and poster URL below is built from it, and
     * dataGateStoresServerAndSession expects the app to have stored it as its base host.
     */
    private static final String BASE = "http://127.0.0.1:8377/";
    private static final String FILM = "https://themoviedb.org/movie/10378-big-buck-bunny";
    /**
     * A ClassRule wraps the whole class, so SERVER's setup runs once before the first test and its
     * teardown after the last.
     */
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;

    private static Intent player(MainActivity a) throws InterruptedException {
        // A one-element array lets the lambda keep the intent once found. The next[0] != null
        // check stops it from polling again and taking a later started activity.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(TranscodePlayer.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The player got the stream of the given video, and the media is the first saved and shown row. */
    private static void assertPlaying(MainActivity a, Intent p, String id, String title, String video, String host, String season, String episode) {
        // The player gets the direct video file, while the referer is the host page the file was
        // extracted from, following the server's v/ and e/<host>/ paths.
        assertEquals(BASE + "v/" + video + ".mp4", p.getStringExtra("url"));
        assertEquals(BASE + "e/" + host + "/" + video, p.getStringExtra("referer"));
        assertEquals(title, p.getStringExtra("title"));
        assertEquals(id, p.getStringExtra("id"));
        assertEquals(season, p.getStringExtra("season"));
        assertEquals(episode, p.getStringExtra("episode"));
        // A film passes empty season and episode, so is_series must be false; a series passes
        // both.
        assertEquals(!season.isEmpty(), p.getBooleanExtra("is_series", false));
        assertEquals(BASE + "posters/" + id + ".png", p.getStringExtra("poster"));
        // PlayedTrack keeps the media id in its title field, which StreamSession also puts into
        // the links URL, and the host's name in info.title.
        PlayedTrack saved = Paper.book().<List<PlayedTrack>>read("played").get(0);
        assertEquals(id, saved.title);
        assertEquals(p.getStringExtra("url"), saved.stream);
        assertEquals(host, saved.info.title);
        assertEquals(title, row(a, 0).titleView.getText().toString());
    }

    // Job 2: remote config gives the server, then login stores a session id from it.
    @Test
    public void dataGateStoresServerAndSession() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals(BASE, StreamUtils.getBaseHost(a));
        assertEquals("mvm-local-4f2a", StreamUtils.getApiKey(a));
        // The session id is checked only by form, 32 lowercase hex characters, since its value
        // comes from the server.
        assertTrue(StreamUtils.getPref(a, "sid").matches("[0-9a-f]{32}"));
    }

    // Job 3: a provider page opened from outside; the removed first video is skipped.
    @Test
    public void deepLinkSavesAndPlaysFilm() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_VIEW, Uri.parse(FILM))).get();
        // The expected video is not the first link's, so LinkResultCallback.onFailure must have
        // moved past the removed one.
        assertPlaying(a, player(a), "m100", "Big Buck Bunny", "bbb-720", "streamtape", "", "");
        assertEquals(1, a.playlistAdapter.getItemCount());
    }

    // Job 4: shared text holding a series episode page.
    @Test
    public void sharedTextPlaysEpisode() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Sintel Stories https://trakt.tv/shows/sintel-stories/seasons/1/episodes/2");
        MainActivity a = main(send).get();
        // The expected title puts season and episode before the name as 1x02.-, from season 1 and
        // episode 2.
        assertPlaying(a, player(a), "s200", "1x02.- Sintel Stories", "sin-102l", "streamtape", "1", "2");
    }

    // Job 5: FAB -> URL dialog; empty keeps it open, typed text without http is an error, a pasted page plays.
    @Test
    public void typedUrlPlaysSeries() throws Exception {
        MainActivity a = main(new Intent(Intent.ACTION_MAIN)).get();
        Dialog d = openUrlDialog(a);
        d.findViewById(R.id.url_ok).performClick();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.url_field)).setText("sin enlace");
        d.findViewById(R.id.url_ok).performClick();
        assertFalse(d.isShowing());
        assertEquals(a.getString(R.string.error_ocurr), ShadowToast.getTextOfLatestToast());

        a.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "https://trakt.tv/shows/sintel-stories"));
        d = openUrlDialog(a);
        d.findViewById(R.id.url_paste).performClick();
        d.findViewById(R.id.url_ok).performClick();
        // A series page with no season or episode in it resolves to 1x01, and a different host is
        // expected this time.
        assertPlaying(a, player(a), "s200", "1x01.- Sintel Stories", "sin-101d", "dood", "1", "1");
    }

    private static Dialog openUrlDialog(MainActivity a) {
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_url).performClick();
        return a.currentDialog;
    }

    // Job 14: a history row extracts its saved link again and plays the new stream from the saved position.
    @Test
    public void historyRowPlaysFreshStream() throws Exception {
        Track link = new LinkParser().parseLinks("{\"links\":[{\"host\":\"streamtape\",\"lang\":\"Castellano\",\"quality\":\"HD 720\",\"url\":\""
                + BASE + "e/streamtape/bbb-720\"}]}", 1).get(0);
        // The saved stream points at an expired file, so getting the bbb-720 stream proves the
        // link was extracted again.
        PlayedTrack old = new PlayedTrack(link, "m100", BASE + "v/expired.mp4", FILM, "", "", false, BASE + "posters/m100.png", "Big Buck Bunny");
        // createdAt holds the resume position: 30000 comes back as the time extra, while
        // playedAt's 90000 does not.
        old.setCreatedAt(30000);
        old.setPlayedAt(90000);
        MainActivity a = main(new Intent(Intent.ACTION_MAIN), old).get();
        row(a, 0).itemLayout.performClick();
        Intent p = player(a);
        assertEquals(BASE + "v/bbb-720.mp4", p.getStringExtra("url"));
        assertEquals("Big Buck Bunny", p.getStringExtra("title"));
        assertEquals("30000", p.getStringExtra("time"));
    }

    // Server answers: an error body is null (error_ocurr), no links an empty list (no_links_empty).
    @Test
    public void parserTellsErrorFromNoLinks() {
        LinkParser parser = new LinkParser();
        assertNull(parser.parseLinks("{\"error\":\"session\"}", 1));
        assertTrue(parser.parseLinks("{\"links\":[]}", 1).isEmpty());
    }

    // A removed video or a missing page means "try the next" (onFailure); clipwatching gives its HLS URL.
    @Test
    public void extractorReportsOnce() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        List<String> got = new ArrayList<>();
        StatusCallback cb = new StatusCallback() {
            public void onFailure() { got.add("next"); }
            public void onSuccess(String url) { got.add(url); }
        };
        // Each waitFor lets the previous extractor report before the next one starts, so the order
        // of got is fixed.
        new LinkExtractor(c, BASE + "e/uqload/bbb-gone", cb, false);
        waitFor(() -> got.size() == 1);
        new LinkExtractor(c, BASE + "e/uqload/nothing", cb, false);
        waitFor(() -> got.size() == 2);
        // true selects the script pattern. The two pages before give either no source element or
        // an error, and both are reported as next.
        new LinkExtractor(c, BASE + "e/clipwatching.com/bbb-1080", cb, true);
        waitFor(() -> got.size() == 3);
        assertEquals(Arrays.asList("next", "next", BASE + "hls/,bbb-1080,.urlset/master.m3u8"), got);
    }

    // Links: preferred quality first within the server's order, then language and Chromecast filters.
    @Test
    public void filtersAndOrder() {
        Context c = RuntimeEnvironment.getApplication();
        ArrayList<Track> links = new LinkParser().parseLinks("{\"links\":["
                + "{\"host\":\"streamtape\",\"lang\":\"Latino\",\"quality\":\"HD 1080\",\"url\":\"a\",\"order\":0},"
                + "{\"host\":\"upstream\",\"lang\":\"Castellano\",\"quality\":\"Rip\",\"url\":\"b\",\"order\":1},"
                + "{\"host\":\"fembed\",\"lang\":\"Castellano\",\"quality\":\"HD 720\",\"url\":\"c\",\"order\":0},"
                + "{\"host\":\"unknownhost\",\"lang\":\"Castellano\",\"quality\":\"HD 720\",\"url\":\"d\",\"order\":0}]}", 1);
        StreamUtils.setPref(c, "quality", "720");
        ArrayList<Track> sorted = StreamUtils.sortByIndex(StreamUtils.sortByHost(StreamUtils.filterSupportedHosts(links),
                StreamUtils.mapQualityToTerm(StreamUtils.getQuality(c)), c));
        // Expected c a b: d's unknown host is dropped, the HD 720 link c leads, and a (order 0)
        // comes before b (order 1).
        assertEquals("c a b", urls(sorted));
        StreamUtils.setPref(c, "lang", "es");
        // With language es, the Latino link a is removed and the Castellano links c and b remain.
        assertEquals("c b", urls(StreamUtils.filterByLanguage(sorted, c)));
        StreamUtils.setPref(c, "chrome_cast_support", "Y");
        // With Chromecast support on, b's host drops out while c and a stay. Both filters are
        // applied to sorted, not to each other's output.
        assertEquals("c a", urls(StreamUtils.filterByChromecast(sorted, c)));
    }

    private static String urls(List<Track> links) {
        StringBuilder s = new StringBuilder();
        for (Track t : links) {
            // imageUrl is the Track field the parser fills with a link's url, as the expected
            // letters show.
            s.append(s.length() == 0 ? "" : " ").append(t.imageUrl);
        }
        return s.toString();
    }
}
