/*
 * Robolectric tests drive MainActivity on a history that Support.main writes to Paper's "played"
 * book, with the stub server on port 8377 up for the whole class. The private helpers build
 * history rows, open the export dialog from the floating button, and answer the import picker with
 * a file. Each test then checks the result through the adapter, the "played" book, dialogs, toasts
 * or started intents. The export and import tests grant storage permission first, because without
 * it the export dialog is never shown.
 */
package com.melreren.mvmplayer.android.activities;

import static com.melreren.mvmplayer.android.Support.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.cast.ConsentUpdateCallback;
import app.extract.StreamUtils;
import app.playback.PlayedAdapter;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.DebugGeography;
import com.google.gson.Gson;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Started once for the class, retrying while another run still holds the port, so every test's
     * row images and login share one server.
     */
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;
    /**
     * Kept so a test can pause and resume the same activity it started.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Builds a row whose link image comes from the stub server. The position goes into
     * setCreatedAt and the duration into setPlayedAt; the first test reads them back as progress
     * 1800 of max 5400 from 1800000 and 5400000. Series rows get "2" and "5", shown as "2x05.-
     * Show".
     */
    private static PlayedTrack track(String mediaId, String page, String name, boolean series, long position, long duration) {
        Track link = new Track();
        link.title = "streamtape";
        link.imageUrl = "http://127.0.0.1:8377/host/streamtape/" + mediaId;
        PlayedTrack t = new PlayedTrack(link, mediaId, "", page, series ? "2" : "", series ? "5" : "", series, "", name);
        t.setCreatedAt(position);
        t.setPlayedAt(duration);
        return t;
    }

    /**
     * A movie one third watched and a series row with zero progress. Fresh objects on every call
     * let a test compare the stored list against a new copy.
     */
    private static PlayedTrack[] saved() {
        return new PlayedTrack[]{track("m1", "https://dixmax.cc/movie/1", "Movie One", false, 1800000, 5400000),
                track("s1", "https://hdfull.ch/show/1", "Show", true, 0, 0)};
    }

    private MainActivity start(PlayedTrack... history) throws InterruptedException {
        controller = Support.main(new Intent(Intent.ACTION_MAIN), history);
        return controller.get();
    }

    /**
     * Lists are compared by their Gson text, not by PlayedTrack equality.
     */
    private static String json(List<?> items) {
        return new Gson().toJson(items);
    }

    /**
     * The fab opens a chooser dialog whose export item opens the export dialog. The result is
     * a.currentDialog, which stays null while storage permission is missing (see exportRules).
     */
    private static Dialog openExportDialog(MainActivity a) {
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_export).performClick();
        return a.currentDialog;
    }

    /**
     * Encrypts with the same StreamUtils routine the export uses, so the import path reads this
     * file as it would read an exported one.
     */
    private static File writeList(MainActivity a, String plainJson) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.mvm");
        try (FileWriter w = new FileWriter(f)) {
            w.write(StreamUtils.encryptString(a, plainJson));
        }
        return f;
    }

    /**
     * Choosing import and pressing next starts a picker for a result. The test answers it with
     * RESULT_OK and the file's URI, as a picker would.
     */
    private static void importFile(MainActivity a, File f) {
        Dialog d = openExportDialog(a);
        ((RadioButton) d.findViewById(R.id.rb_import)).setChecked(true);
        d.findViewById(R.id.next).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // Job 2: rows with title, source host and progress, the toolbar and the banner.
    @Test
    public void mainScreenShowsSavedList() throws Exception {
        MainActivity a = start(saved());
        assertEquals(2, a.playlistAdapter.getItemCount());
        PlayedAdapter.PlayedViewHolder movie = row(a, 0);
        assertEquals("Movie One", movie.titleView.getText().toString());
        assertTrue(movie.sourceView.getText().toString().contains("dixmax.cc"));
        assertEquals(View.VISIBLE, movie.progressBar.getVisibility());
        // The bar is in seconds: 1800000 divided by 1000 gives 1800.
        assertEquals(1800, movie.progressBar.getProgress());
        assertEquals(5400, movie.progressBar.getMax());
        PlayedAdapter.PlayedViewHolder show = row(a, 1);
        assertEquals("2x05.- Show", show.titleView.getText().toString());
        assertTrue(show.sourceView.getText().toString().contains("hdfull.ch"));
        assertNotNull(a.getSupportActionBar());
    }

    // Job 8 then 9: export writes the list the screen shows (a row deleted after a resume left out), encrypted;
    // importing it back restores that list.
    @Test
    public void exportThenImportGivesBackTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<PlayedTrack> list = Arrays.asList(saved()[1]);
        MainActivity a = start(saved());
        // The pause and resume come before the delete, so the export must reflect a deletion made
        // after a resume.
        controller.pause().resume();
        // The row menu deletes position 0, the movie, so only the series row should be exported.
        row(a, 0).menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_delete).performClick();

        Dialog d = openExportDialog(a);
        d.findViewById(R.id.next).performClick();
        // Exactly one .mvm file must land in the Exported folder, and its path is echoed in the
        // dialog's feed text.
        File[] files = new File(StreamUtils.getAppFolderPath() + "Exported/").listFiles((dir, name) -> name.endsWith(".mvm"));
        assertEquals(1, files.length);
        assertTrue(((TextView) d.findViewById(R.id.feed)).getText().toString().contains("/Exported/" + files[0].getName()));
        String stored = new String(Files.readAllBytes(files[0].toPath()));
        // The file holds the remaining list after decryption.
        assertEquals(json(list), StreamUtils.decryptString(a, stored.trim()));
        // The row's name never appears in plain text, which shows the file is stored encrypted.
        assertEquals(-1, stored.indexOf("Show"));

        // Emptying the book and resuming reloads an empty adapter, so the counts that follow can
        // only come from the import.
        Paper.book().write("played", new ArrayList<>());
        controller.pause().resume();
        assertEquals(0, a.playlistAdapter.getItemCount());

        importFile(a, files[0]);
        // The import writes the decrypted list back into the book, and the adapter shows it again.
        assertEquals(json(list), json(Paper.book().read("played")));
        assertEquals(1, a.playlistAdapter.getItemCount());
        assertEquals(a.getString(R.string.list_imported), ShadowToast.getTextOfLatestToast());
    }

    // Job 8 rules: an empty list says no_export_empty; without storage permission it asks first.
    @Test
    public void exportRules() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_export).performClick();
        // The request is made under code 104, and no dialog opens until the result arrives.
        assertEquals(104, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(a.currentDialog);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PERMISSION_GRANTED; this result is what opens the dialog.
        a.onRequestPermissionsResult(104, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        // Next on an empty history writes no file and reports no_export_empty in the feed.
        a.currentDialog.findViewById(R.id.next).performClick();
        assertEquals(a.getString(R.string.no_export_empty), ((TextView) a.currentDialog.findViewById(R.id.feed)).getText().toString());
    }

    // Job 9 rules: entries without title or id are skipped, so a file with no valid entry changes nothing.
    @Test
    public void importSkipsInvalidEntries() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity a = start(saved());

        // The first entry has an empty title and the second has no id, so neither entry is valid.
        importFile(a, writeList(a, "[{\"title\":\"\",\"id\":\"https://dixmax.cc/1\"},{\"title\":\"t1\"}]"));
        // The stored list and the adapter stay exactly as before.
        assertEquals(json(Arrays.asList(saved())), json(Paper.book().read("played")));
        assertEquals(2, a.playlistAdapter.getItemCount());
        // No toast at all, so list_imported is not shown when nothing was imported.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // Job 11: settings are saved and shown checked when the sheet opens again.
    @Test
    public void settingsSavedAndShownAgain() throws Exception {
        MainActivity a = start();
        // The quality menu item opens a settings sheet, and each click saves its preference at
        // once, before the sheet is closed.
        shadowOf(a).clickMenuItem(R.id.m_quality);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rb_qua_720).performClick();
        sheet.findViewById(R.id.rb_lang_en).performClick();
        sheet.findViewById(R.id.chrome_support).performClick();
        assertEquals("720", StreamUtils.getQuality(a));
        assertEquals("en", StreamUtils.getLanguage(a));
        assertEquals("Y", StreamUtils.getPref(a, "chrome_cast_support"));
        sheet.dismiss();

        // Reopening builds a fresh sheet, so the checked states must come from the saved
        // preferences.
        shadowOf(a).clickMenuItem(R.id.m_quality);
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_qua_720)).isChecked());
        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_lang_en)).isChecked());
        assertTrue(((CheckBox) sheet.findViewById(R.id.chrome_support)).isChecked());

        // A cleared language group means any language.
        ((RadioGroup) sheet.findViewById(R.id.rb_lang_all)).clearCheck();
        assertEquals("any", StreamUtils.getLanguage(a));
    }

    // Job 12: help buttons open their links; supported sites lists the hosts and a tap shows the domain.
    @Test
    public void helpLinksAndSupportedSites() throws Exception {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.m_quality);
        View support = ShadowDialog.getLatestDialog().findViewById(R.id.support);

        // The support button opens a new dialog on each click, so it is pressed again before each
        // help button.
        support.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSupporTelChat).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://t.me/example_devs_chat", chat.getDataString());

        support.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSupporTel).performClick();
        assertEquals("https://t.me/example_devs", shadowOf(a).getNextStartedActivity().getDataString());

        support.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAppsTel).performClick();
        AlertDialog sites = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = sites.getListView();
        // One list entry per host name.
        assertEquals(ProviderHosts.hostNames.length, lv.getAdapter().getCount());
        // A tap on position 3 shows that host's domain in a toast.
        lv.performItemClick(null, 3, 3);
        assertEquals("tuxplay.com", ShadowToast.getTextOfLatestToast());
    }

    // Consent: in the EEA the form, which fails to load here, ends in loadContent, and so does a failed update.
    @Test
    public void consentAnswersAllLoadContent() throws Exception {
        // The EEA debug geography makes the consent path build a form.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        MainActivity a = start();
        assertNotNull(a.consentForm);
        // Reset first, so the assertion that follows can only pass if the failed update itself
        // called loadContent.
        a.contentLoaded = false;
        new ConsentUpdateCallback(a).onFailedToUpdateConsentInfo("offline");
        assertTrue(a.contentLoaded);
    }
}
