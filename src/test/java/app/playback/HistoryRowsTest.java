/*
 * Exercises the per-row menu of the played-history list in MainActivity under Robolectric, against
 * the shared local server rule. Each test builds PlayedTrack entries with film or series and hands
 * them to Support.main to get a running activity. It then opens a row's menu with menu, clicks one
 * item and waits with waitFor for the asynchronous outcome. Results are read back from three
 * places: the dialogs Robolectric records, the attempt counters and dialogs the adapter exposes,
 * and the list stored under the Paper key "played".
 */
package app.playback;

import static com.melreren.mvmplayer.android.Support.row;
import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.extract.StreamUtils;
import app.player.control.QrCodeDialog;
import app.player.model.PlayedTrack;
import app.player.model.Track;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryRowsTest {
    /**
     * Base URL of the local server the class rule provides. Every link, poster and video URL in
     * these tests is built on it, so expected values are written as S plus a path.
     */
    private static final String S = "http://127.0.0.1:8377/";
    private static final String PAGE = "https://www.themoviedb.org/movie/10378";
    /**
     * Taken from Support so that every test in the class talks to the same server, applied once
     * around the whole class.
     */
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;

    /**
     * Builds the saved link of a history entry. The host name goes into title and the video name
     * only into imageUrl, as S + "e/" + host + "/" + video; for example link("h", "v") gives S +
     * "e/h/v", the form later compared against stored entries.
     */
    private static Track link(String host, String video) {
        Track t = new Track();
        t.title = host;
        t.artist = "Castellano";
        t.id = "HD 720";
        t.imageUrl = S + "e/" + host + "/" + video;
        return t;
    }

    /**
     * Builds a non-series entry whose id argument is read back through the entry's title field
     * (see deleteAfterEarlierDeletionAndClose). It has the shared page URL, a poster under S +
     * "posters/" and the fixed name that a download request carries as its title. Rows built from
     * the same id share one page but can differ in their saved link.
     */
    private static PlayedTrack film(String id, String host, String video) {
        return new PlayedTrack(link(host, video), id, "", PAGE, "", "", false, S + "posters/m100.png", "Big Buck Bunny");
    }

    // A series watched halfway through 1x1.
    private static PlayedTrack series() {
        // Unlike film, the two string arguments after PAGE are "1" and the boolean is true. With
        // the two times set below, row 1 built from this entry is expected to label its play
        // button continue_playing.
        PlayedTrack t = new PlayedTrack(link("fembed", "sin-101"), "s200", "", "https://trakt.tv/shows/sintel-stories",
                "1", "1", true, S + "posters/s200.png", "Sintel Stories");
        t.setCreatedAt(30000);
        t.setPlayedAt(60000);
        return t;
    }

    /**
     * Support.main receives a MAIN intent and the entries, and get() on its result yields the
     * activity; InterruptedException is declared because that call can wait.
     */
    private static MainActivity start(PlayedTrack... items) throws InterruptedException {
        return Support.main(new Intent(Intent.ACTION_MAIN), items).get();
    }

    /**
     * Taps the menu button of row pos and returns the newest dialog, so it relies on the click
     * showing the menu before it returns. The dialog's items are then found by id.
     */
    private static Dialog menu(MainActivity a, int pos) {
        row(a, pos).menuButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads what the app persisted under "played" in Paper's default book, or an empty list when
     * nothing is written, so assertions check storage and not only the adapter.
     */
    private static List<PlayedTrack> stored() {
        return Paper.book().read("played", new ArrayList<>());
    }

    /**
     * getNextStartedActivity hands each started intent out only once. The polled value is
     * therefore kept in the one-element array inside the lambda instead of being asked for again
     * after the wait.
     */
    private static Intent started(MainActivity a) throws InterruptedException {
        Intent[] i = new Intent[1];
        waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Requests enqueued in the application's download manager stay recorded for the whole test.
     * Counts taken from it therefore grow 1, 2, 2, 3 across
     * downloadWithFallbackThroughDownloadHosts.
     */
    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    // 15 season chooser: it stays open on empty or non-numeric fields; the chosen episode's links are asked for,
    // and its video plays and is stored, from the start.
    @Test
    public void seasonChooserPlaysTheChosenEpisode() throws Exception {
        // Row 0 is the film and row 1 the series, so menu(a, 1) opens the series' menu.
        MainActivity a = start(film("m100", "streamtape", "bbb-720"), series());
        Button play = menu(a, 1).findViewById(R.id.item_play);
        assertEquals(a.getString(R.string.continue_playing), play.getText().toString());
        play.performClick();
        Dialog season = ShadowDialog.getLatestDialog();
        // With both fields still empty, OK must leave the dialog open.
        season.findViewById(R.id.season_ok).performClick();
        assertTrue(season.isShowing());
        ((EditText) season.findViewById(R.id.season_field)).setText("x");
        ((EditText) season.findViewById(R.id.episode_field)).setText("3");
        // Season "x" with episode "3": a non-numeric season is refused as well.
        season.findViewById(R.id.season_ok).performClick();
        assertTrue(season.isShowing());
        ((EditText) season.findViewById(R.id.season_field)).setText("1");
        // Season 1, episode 3 is accepted, so the dialog closes and a player is started for
        // episode 3.
        season.findViewById(R.id.season_ok).performClick();
        assertFalse(season.isShowing());
        Intent i = started(a);
        // The player receives the sin-103 video with time "0" although the entry had been played
        // up to 60000, so the chosen episode starts over. The stored entry then holds "3" in
        // channel and a link on a different host than the one series() saved.
        assertEquals(S + "v/sin-103.mp4", i.getStringExtra("url"));
        assertEquals("0", i.getStringExtra("time"));
        assertEquals("3", stored().get(0).channel);
        assertEquals(S + "e/streamtape/sin-103", stored().get(0).info.imageUrl);
    }

    // 15 QR code: the encrypted page URL; save asks for storage, MainActivity saves on grant; share sends it.
    @Test
    public void qrCodeSaveAndShare() throws Exception {
        MainActivity a = start(film("m100", "streamtape", "bbb-720"));
        menu(a, 0).findViewById(R.id.item_qr).performClick();
        QrCodeDialog qr = a.playlistAdapter.qrCodeDialog;
        // The QR dialog's progress dialog hides once generation ends, and waitFor polls until
        // then.
        waitFor(() -> !qr.progressDialog.isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's image must show the very bitmap the dialog generated.
        assertEquals(qr.qrBitmap, ((android.graphics.drawable.BitmapDrawable) ((ImageView) popup.findViewById(R.id.qr_image)).getDrawable()).getBitmap());
        // Decrypting the QR content with the activity yields PAGE, so the code carries the page
        // URL in encrypted form.
        assertEquals(PAGE, StreamUtils.decryptString(a, qr.content));

        popup.findViewById(R.id.qr_download).performClick();
        // Saving first asks for a permission with request code 1. Robolectric does not answer it,
        // so the test grants WRITE_EXTERNAL_STORAGE in the shadow application and calls
        // onRequestPermissionsResult itself with the same code.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, a non-empty JPEG exists in the app folder's QR directory, named after
        // the dialog's fileName.
        assertTrue(new File(StreamUtils.getAppFolderPath() + "QR/" + qr.fileName + ".jpg").length() > 0);
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast());

        popup.findViewById(R.id.qr_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The image is shared through a content URI of the app's file provider authority, not
        // through a file URI.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.melreren.mvmplayer.android.fileprovider", stream.getAuthority());
    }

    // 15 download: the saved link's stream; else the download hosts in turn; none left says extraction_error.
    @Test
    public void downloadWithFallbackThroughDownloadHosts() throws Exception {
        // Rows 0 and 1 share id m100 but have different links. m101 and "m102 hd" are saved only
        // on a host that is not a download host, so they depend on the fallback.
        MainActivity a = start(film("m100", "streamtape", "bbb-720"), film("m100", "mixdrop", "bbb-lat"), film("m101", "mixdrop", "bbb-lat"),
                film("m102 hd", "mixdrop", "bbb-lat"));
        menu(a, 0).findViewById(R.id.item_download).performClick();
        // Row 0's saved link downloads directly: one request, for the bbb-720 video, titled with
        // the entry's name.
        waitFor(() -> downloads().getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest r = shadowOf(downloads().getRequest(0));
        assertEquals(S + "v/bbb-720.mp4", r.getUri().toString());
        assertEquals("Big Buck Bunny", r.getTitle().toString());

        // mixdrop is no download host: uqload (removed) is tried, then streamtape.
        menu(a, 1).findViewById(R.id.item_download).performClick();
        waitFor(() -> downloads().getRequestCount() == 2);
        // The fallback counter reads 2 after the first download host is skipped and the next one
        // works, and the request again takes the bbb-720 video found for m100.
        assertEquals(2, a.playlistAdapter.secondaryAttempt);
        assertEquals(S + "v/bbb-720.mp4", shadowOf(downloads().getRequest(1)).getUri().toString());

        // m101's only download host (uqload) is removed: none left.
        menu(a, 2).findViewById(R.id.item_download).performClick();
        // m101 has no download host left, so only the toast follows: the counter stays at 2 and no
        // request is added.
        waitFor(() -> a.getString(R.string.extraction_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, a.playlistAdapter.secondaryAttempt);
        assertEquals(2, downloads().getRequestCount());

        // An id with a space is sent encoded, and its links are found.
        menu(a, 3).findViewById(R.id.item_download).performClick();
        // The space in "m102 hd" must survive the request to the server for its links to be found,
        // and a third request is added.
        waitFor(() -> downloads().getRequestCount() == 3);
        assertEquals(S + "v/bbb-720.mp4", shadowOf(downloads().getRequest(2)).getUri().toString());
    }

    // 15 renew link: premium only; premium tries the 4 links in turn and stores the first that extracts (the 2nd).
    @Test
    public void renewLinkPremiumOnly() throws Exception {
        MainActivity a = start(film("m100", "uqload", "bbb-gone"));
        // Without the preference, the item only shows the premium_only alert.
        menu(a, 0).findViewById(R.id.item_renew_link).performClick();
        assertEquals(a.getString(R.string.premium_only), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        // Setting unique_remove to "1" lets the second tap proceed; it is the same preference
        // BillingTest reads through isUniqueRemoveEnabled.
        StreamUtils.setPref(a, "unique_remove", "1");
        menu(a, 0).findViewById(R.id.item_renew_link).performClick();
        SweetAlertDialog loading = a.playlistAdapter.loadingDialog;
        // The wait ends once the loading dialog is hidden and a different dialog has become the
        // latest.
        waitFor(() -> !loading.isShowing() && ShadowDialog.getLatestDialog() != loading);
        // After this run the test expects seasonAttempt 2 and episodeAttempt 4. The stored entry's
        // link then names the host and video that extracted, in place of the removed one, under
        // the renoved alert.
        assertEquals(2, a.playlistAdapter.seasonAttempt);
        assertEquals(4, a.playlistAdapter.episodeAttempt);
        assertEquals(a.getString(R.string.renoved), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals("streamtape", stored().get(0).info.title);
        assertEquals(S + "e/streamtape/bbb-720", stored().get(0).info.imageUrl);
    }

    // 15 delete after an earlier deletion removes the chosen row and its stored entry; close closes the menu.
    @Test
    public void deleteAfterEarlierDeletionAndClose() throws Exception {
        MainActivity a = start(film("m100", "streamtape", "bbb-720"), series(), film("m101", "dood", "bbb-dood"));
        // Once row 0 (m100) is deleted the list is series, m101, so row 1 is now m101. Deleting it
        // leaves only the series, stored with title "s200".
        menu(a, 0).findViewById(R.id.item_delete).performClick();
        menu(a, 1).findViewById(R.id.item_delete).performClick();
        assertEquals(1, a.playlistAdapter.getItemCount());
        assertEquals(1, stored().size());
        assertEquals("s200", stored().get(0).title);

        Dialog m = menu(a, 0);
        // The close item only dismisses the menu; the row stays.
        m.findViewById(R.id.item_close).performClick();
        assertFalse(m.isShowing());
    }

    // 16 tapping a poster shows it full screen, asking for the w500 size in place of the row's w154.
    @Test
    public void posterTapShowsFullScreen() throws Exception {
        List<Uri> asked = new ArrayList<>();
        // Picasso keeps its instance in a private static field. Replacing it by reflection with an
        // instance whose request transformer records each URI lets the test see what the viewer
        // asked to load.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(r -> {
            asked.add(r.uri);
            return r;
        }).build());
        PlayedTrack f = film("m100", "streamtape", "bbb-720");
        // The row's poster uses the w154 size, and the viewer is expected to request the same path
        // with w500.
        f.image = S + "t/p/w154/m100.png";
        MainActivity a = start(f);
        row(a, 0).posterView.performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // Full screen is checked through the FLAG_FULLSCREEN bit of the dialog window's
        // attributes.
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(asked.contains(Uri.parse(S + "t/p/w500/m100.png")));
    }
}
