/*
 * Drives the two player activities under Robolectric, checking playback and resume, on-screen
 * controls, next episode, link switching, sharing, brightness memory, locking and the exit taken
 * when no video is given. Each test builds a history row with film or episode and hands it to
 * Support.player through open, which keeps the ActivityController so later steps such as pause or
 * destroy can be driven. Playback is awaited by polling with waitReady or waitFor, and simulated
 * time moves forward by idling the main looper with play. Saved progress and preferences are read
 * back from Paper's "played" list and from StreamUtils prefs.
 */
package com.melreren.mvmplayer.android.activities;

import static com.melreren.mvmplayer.android.Support.pinch;
import static com.melreren.mvmplayer.android.Support.touch;
import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import app.extract.StreamUtils;
import app.player.model.PlayedTrack;
import app.player.model.Track;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The Robolectric runner simulates activities, the main looper and system services in the JVM, so
 * time only moves when a test idles the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Loopback address that every stream, embed and poster URL is built on, so each expected URL
     * in the assertions is BASE plus a path.
     */
    private static final String BASE = "http://127.0.0.1:8377/";
    /**
     * A class rule, so the one rule instance from Support is set up before the first test and torn
     * down after the last, not around each test.
     */
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;
    /**
     * Set by open and replaced on each call, so a test can drive lifecycle steps on the latest
     * player, e.g. pause to trigger the progress save, or pause, stop and destroy before opening
     * the next one.
     */
    private ActivityController<TranscodePlayer> controller;

    @Before
    public void session() throws Exception {
        // Runs before every test, so each player starts from the state Support.login leaves.
        Support.login();
    }

    /**
     * Builds a non-series row whose link title and imageUrl give the embed address under e/, whose
     * stream is BASE + "v/" + video + ".mp4", and whose position is stored with setCreatedAt. For
     * example, film("bbb-720", 30000) streams BASE + "v/bbb-720.mp4" and resumes at 30000 ms.
     */
    private static PlayedTrack film(String video, long position) {
        Track link = new Track();
        link.title = "streamtape";
        link.imageUrl = BASE + "e/streamtape/" + video;
        PlayedTrack t = new PlayedTrack(link, "m100", BASE + "v/" + video + ".mp4",
                "https://www.themoviedb.org/movie/10378", "", "", false, BASE + "posters/m100.png", "Big Buck Bunny");
        t.setCreatedAt(position);
        return t;
    }

    /**
     * Builds a series row; episode fills the two slots that film leaves empty with "1" and the
     * episode number and sets the flag to true. The title shown is built from them, e.g. episode
     * "2" shows "1x02.- " followed by the series name.
     */
    private static PlayedTrack episode(String episode, String video, long position) {
        Track link = new Track();
        link.title = "fembed";
        link.imageUrl = BASE + "e/fembed/" + video;
        PlayedTrack t = new PlayedTrack(link, "s200", BASE + "v/" + video + ".mp4",
                "https://trakt.tv/shows/sintel-stories", "1", episode, true, BASE + "posters/s200.png", "Sintel Stories");
        t.setCreatedAt(position);
        return t;
    }

    /**
     * The rows in saved are passed to Support.player next to the row to play; the resume test uses
     * them to check that a row with another episode is not resumed.
     */
    private TranscodePlayer open(PlayedTrack row, PlayedTrack... saved) {
        controller = Support.player(row, saved);
        return controller.get();
    }

    /**
     * a.player may still be null right after open, so the null check comes before the state is
     * read; position and duration are only read after this wait.
     */
    private static void waitReady(TranscodePlayer a) throws InterruptedException {
        waitFor(() -> a.player != null && a.player.getPlaybackState() == Player.STATE_READY);
    }

    /**
     * Advances the main looper's clock by ms and runs every task due in that span, which moves
     * simulated playback forward; play(5000) from 30000 puts the position near 35000.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(TranscodePlayer a) {
        return a.titleView.getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly and that isShown,
     * meaning it and all its ancestors are visible. It returns on the first match, so a hint
     * placed anywhere inside a container is found.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    // Job 17: a history row plays its stream, resumes at the saved position and saves progress on pause.
    @Test
    public void job17PlaysResumesAndSavesOnPause() throws Exception {
        TranscodePlayer a = open(film("bbb-720", 30000));
        waitReady(a);
        assertEquals("Big Buck Bunny", text(a));
        assertEquals(View.GONE, a.loadIndicator.getVisibility());
        // The resume position must match the row's 30000 ms to within 100 ms.
        assertEquals(30000, a.player.getCurrentPosition(), 100);
        long at = a.player.getCurrentPosition();
        // Five simulated seconds of playback, then pausing the activity writes the row back to the
        // "played" list.
        play(5000);
        controller.pause();
        // The default empty list only applies if nothing was written, and then get(0) throws and
        // the test fails.
        PlayedTrack saved = (PlayedTrack) Paper.book().read("played", new ArrayList<>()).get(0);
        // created carries the playback position: 30000 + 5000 = 35000, within 100 ms.
        assertEquals(at + 5000, saved.created, 100);
        // played is 90000, the same figure the Pure test reads as this stream's duration.
        assertEquals(90000, saved.played);
    }

    // Job 18: ±10 s, volume and brightness bars, pinch zoom, tap on the picture, picture-in-picture.
    @Test
    public void job18PlayerControls() throws Exception {
        TranscodePlayer a = open(film("bbb-720", 0));
        waitReady(a);
        long at = a.player.getCurrentPosition();
        // Forward and rewind each move 10000 ms, so the pair returns to the start within 100 ms.
        a.forwardButton.performClick();
        assertEquals(at + 10000, a.player.getCurrentPosition(), 100);
        a.rewindButton.performClick();
        assertEquals(at, a.player.getCurrentPosition(), 100);

        // The bar's progress becomes the music stream volume, 2 here, and at that level the icon
        // is the mute drawable, matched by the resource it was created from.
        a.volumeSeekBar.setProgress(2);
        assertEquals(2, a.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_action_volume_mute, shadowOf(a.volumeImage.getDrawable()).getCreatedFromResId());
        // The bar's progress is divided by 255 for the window's screenBrightness: 230 / 255 ≈
        // 0.902, and 230 selects the high icon.
        a.brightnessSeekBar.setProgress(230);
        assertEquals(230 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(R.drawable.ic_action_brig_high, shadowOf(a.brightnessImage.getDrawable()).getCreatedFromResId());

        // Spreading the fingers from 100 to 400 sets resizeMode to 4 and shows the zoom_out hint;
        // the looper is idled first so pending main-thread work runs before the hint is searched
        // for. Pinching back from 400 to 100 returns it to 0.
        pinch(a.playerView, 100, 400);
        ShadowLooper.idleMainLooper();
        assertEquals(4, a.playerView.resizeMode);
        assertTrue(shows(a.findViewById(R.id.cordinator), a.getString(R.string.zoom_out)));
        pinch(a.playerView, 400, 100);
        assertEquals(0, a.playerView.resizeMode);

        View controls = a.findViewById(R.id.exo_controller);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // A down and up pair dispatched to the picture acts as a tap: the visible controller
        // becomes GONE and the action bar hides.
        a.playerView.dispatchTouchEvent(touch(0, 0, MotionEvent.ACTION_DOWN, 250));
        a.playerView.dispatchTouchEvent(touch(0, 50, MotionEvent.ACTION_UP, 250));
        assertEquals(View.GONE, controls.getVisibility());
        assertFalse(a.actionBar.isShowing());

        // Picture-in-picture needs the system feature, which is set on the shadow package manager
        // before userLeaving. The mode change is then reported by hand, and each PLAY_PAUSE
        // broadcast, once the looper is idled, flips playWhenReady from true to false and back.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        controller.userLeaving();
        assertTrue(a.isInPictureInPictureMode());
        a.onPictureInPictureModeChanged(true, new Configuration());
        a.sendBroadcast(new Intent("com.example.player.PLAY_PAUSE"));
        ShadowLooper.idleMainLooper();
        assertFalse(a.player.getPlayWhenReady());
        a.sendBroadcast(new Intent("com.example.player.PLAY_PAUSE"));
        ShadowLooper.idleMainLooper();
        assertTrue(a.player.getPlayWhenReady());
        // Leaving the mode is reported too, so the activity ends the test outside
        // picture-in-picture.
        a.onPictureInPictureModeChanged(false, new Configuration());
    }

    // Job 19: an episode reaching its end plays the next one; past the last, the episode number comes back.
    @Test
    public void job19NextEpisode() throws Exception {
        TranscodePlayer a = open(episode("2", "sin-102", 0));
        waitReady(a);
        assertEquals("1x02.- Sintel Stories", text(a));
        SimpleExoPlayer first = a.player;
        // Sixty simulated seconds pass; the next episode gets a new player instance, so the wait
        // compares against the first instance and not only the state.
        play(60000);
        waitFor(() -> a.player != first && a.player.getPlaybackState() == Player.STATE_READY);
        assertEquals("1x03.- Sintel Stories", text(a));
        assertEquals(BASE + "v/sin-103.mp4", a.videoUrl);

        // waitFor polls the latest toast, so the test blocks until the lookup past episode 3 gives
        // no_links_empty.
        a.nextEpButton.performClick();
        waitFor(() -> a.getString(R.string.no_links_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", a.episode);
    }

    // Job 20: the quality dialog (in the language set) and the language dialog switch to the first link that
    // extracts (uqload's, removed, is skipped), at the same position; a quality with no link in the language says so.
    @Test
    public void job20LanguageAndQualitySwitch() throws Exception {
        TranscodePlayer a = open(film("bbb-720", 0));
        waitReady(a);
        // Twenty seconds are played first so the later switch can be checked to keep that
        // position.
        play(20000);
        SimpleExoPlayer first = a.player;
        StreamUtils.setPref(a, "lang", "es");
        shadowOf(a).clickMenuItem(R.id.t_quality);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton2)).setChecked(true);
        waitFor(() -> a.player != first && a.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(BASE + "v/bbb-720.mp4", a.videoUrl);
        SimpleExoPlayer second = a.player;
        shadowOf(a).clickMenuItem(R.id.t_lang);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton3)).setChecked(true);
        waitFor(() -> a.player != second && a.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(BASE + "v/bbb-lat.mp4", a.videoUrl);
        assertEquals(20000, a.player.getCurrentPosition(), 100);

        shadowOf(a).clickMenuItem(R.id.t_quality);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton4)).setChecked(true);
        waitFor(() -> (a.getString(R.string.no_links_for) + "1080p").equals(ShadowToast.getTextOfLatestToast()));
    }

    // Job 21: share opens the current URL with another app.
    @Test
    public void job21ShareOpensCurrentUrl() {
        TranscodePlayer a = open(film("bbb-720", 0));
        shadowOf(a).clickMenuItem(R.id.m_share);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.parse(BASE + "v/bbb-720.mp4"), view.getData());
    }

    /**
     * Idles the looper so the toolbar menu exists, calls onPrepareOptionsMenu to bring t_brig's
     * state up to date, then selects it, which flips brig_save_status between "S" and "N".
     */
    private void toggleBrightnessSaving(TranscodePlayer a) {
        ShadowLooper.idleMainLooper();
        MenuItem item = a.toolbar.getMenu().findItem(R.id.t_brig);
        a.onPrepareOptionsMenu(a.toolbar.getMenu());
        a.onOptionsItemSelected(item);
    }

    // Job 22: the brightness set is used on the next start only while t_brig is checked ("S", the default).
    @Test
    public void job22BrightnessKeptOnlyWhenSaved() throws Exception {
        // System brightness 60 is what the bar starts from when no saved value applies.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 60);
        TranscodePlayer a = open(film("bbb-720", 0));
        assertEquals(60, a.brightnessSeekBar.getProgress());
        // Moving the bar stores its value as the string "200" under screen_cur_br.
        a.brightnessSeekBar.setProgress(200);
        assertEquals("200", StreamUtils.getPref(a, "screen_cur_br"));
        // The first activity is taken through pause, stop and destroy before a second one is
        // opened on a new controller.
        controller.pause().stop().destroy();

        TranscodePlayer b = open(film("bbb-720", 0));
        // With saving on, the stored 200 is restored to the bar and to the window: 200 / 255 ≈
        // 0.784.
        assertEquals(200, b.brightnessSeekBar.getProgress());
        assertEquals(200 / 255f, b.getWindow().getAttributes().screenBrightness, 0.001f);
        // Turning saving off makes the third start ignore the stored 200 and fall back to the
        // system 60; toggling again sets "S".
        toggleBrightnessSaving(b);
        assertEquals("N", StreamUtils.getPref(b, "brig_save_status"));
        controller.pause().stop().destroy();

        TranscodePlayer c = open(film("bbb-720", 0));
        assertEquals(60, c.brightnessSeekBar.getProgress());
        toggleBrightnessSaving(c);
        assertEquals("S", StreamUtils.getPref(c, "brig_save_status"));
    }

    // Job 24: Pure plays a VIEW of a URL, an EXTRA_CODE pair, or a file URI after the storage permission.
    @Test
    public void job24PurePlaysUrlCodeAndFile() throws Exception {
        // A VIEW intent with an http URL; setup takes the activity through resume, and the stream
        // then reports 90000 ms and a title starting with "video_".
        Pure url = Robolectric.buildActivity(Pure.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "v/bbb-720.mp4"))).setup().get();
        waitFor(() -> url.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(90000, url.player.getDuration());
        assertTrue(url.titleView.getText().toString().startsWith("video_"));
        long at = url.player.getCurrentPosition();
        // Pure's forward button also jumps 10000 ms.
        url.fastForwardButton.performClick();
        assertEquals(at + 10000, url.player.getCurrentPosition(), 100);

        // A 5000-byte file in the cache dir, which the player reports with a duration of 5000; the
        // title comes from the second element of EXTRA_CODE.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[5000]);
        }
        Pure code = Robolectric.buildActivity(Pure.class, new Intent()
                .putExtra("EXTRA_CODE", new String[]{Uri.fromFile(clip).toString(), "My clip"})).setup().get();
        // The file URI makes Pure request permission with code 3, and playback starts only once
        // onRequestPermissionsResult reports PERMISSION_GRANTED.
        assertEquals(3, shadowOf(code).getLastRequestedPermission().requestCode);
        code.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> code.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(5000, code.player.getDuration());
        assertEquals("My clip", code.titleView.getText().toString());

        // With the permission granted beforehand, a VIEW of the file URI plays without a request,
        // and isStream is false for the local file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Pure file = Robolectric.buildActivity(Pure.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(clip))).setup().get();
        waitFor(() -> file.player != null && file.player.getPlaybackState() == Player.STATE_READY);
        assertFalse(file.isStream);
    }

    // Either player started without a video says error_ocurr and closes.
    @Test
    public void playersWithoutVideoSayErrorAndClose() {
        // The permission is granted up front so no request comes first; toasts are reset on each
        // pass so the latest toast belongs to the current activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (Class<? extends Activity> player : Arrays.asList(Pure.class, TranscodePlayer.class)) {
            ShadowToast.reset();
            Activity p = Robolectric.buildActivity(player, new Intent()).setup().get();
            assertEquals(p.getString(R.string.error_ocurr), ShadowToast.getTextOfLatestToast());
            assertTrue(p.isFinishing());
        }
    }

    // The saved position is used only for the same season and episode of the item.
    @Test
    public void resumeMatchesHashSeasonAndEpisode() throws Exception {
        PlayedTrack saved = episode("1", "sin-101", 40000);
        TranscodePlayer other = open(episode("2", "sin-102", 0), saved);
        waitReady(other);
        // The saved episode-1 row sits at 40000 ms, but episode 2 must start at 0, within 100 ms.
        assertEquals(0, other.player.getCurrentPosition(), 100);
    }

    @Test
    public void lockSwallowsBack() throws Exception {
        TranscodePlayer a = open(film("bbb-720", 0));
        // Locking makes both layouts INVISIBLE and makes dispatchKeyEvent return false for both
        // halves of BACK without finishing; after unlocking, the same BACK pair finishes the
        // activity.
        a.lockButton.performClick();
        assertEquals(View.INVISIBLE, a.controlsLayout.getVisibility());
        assertEquals(View.INVISIBLE, a.progressLayout.getVisibility());
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        a.lockButton.performClick();
        assertEquals(View.VISIBLE, a.controlsLayout.getVisibility());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
