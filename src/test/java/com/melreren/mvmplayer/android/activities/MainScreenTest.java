package com.melreren.mvmplayer.android.activities;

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
import androidx.recyclerview.widget.RecyclerView;

import app.cast.ConsentFormCallback;
import app.cast.ConsentUpdateCallback;
import app.extract.StreamUtils;
import app.playback.PlayedAdapter;
import app.player.model.PlayedTrack;
import app.player.model.Track;
import app.providers.ProviderHosts;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.gson.Gson;
import com.melreren.mvmplayer.android.R;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static StubServer server;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8377);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static PlayedTrack track(String mediaId, String page, String name, boolean series, long position, long duration) {
        Track link = new Track();
        link.title = "streamtape";
        link.imageUrl = "http://127.0.0.1:8377/host/streamtape/" + mediaId;
        PlayedTrack t = new PlayedTrack(link, mediaId, "", page, series ? "2" : "", series ? "5" : "", series, "", name);
        t.setCreatedAt(position);
        t.setPlayedAt(duration);
        return t;
    }

    private static ArrayList<Object> saved() {
        return new ArrayList<>(Arrays.asList(
                track("m1", "https://dixmax.cc/movie/1", "Movie One", false, 1800000, 5400000),
                track("s1", "https://hdfull.ch/show/1", "Show", true, 0, 0)));
    }

    private static void idle(MainActivity a, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !(a != null && a.contentLoaded && !a.progressDialog.isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        idle(a, 300);
        assertTrue("main screen loaded", a.contentLoaded);
        return a;
    }

    private static String json(List<?> items) {
        return new Gson().toJson(items);
    }

    private static Dialog openExportDialog(MainActivity a) {
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_export).performClick();
        return a.currentDialog;
    }

    private static File writeList(MainActivity a, String plainJson) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "list.mvm");
        try (FileWriter w = new FileWriter(f)) {
            w.write(StreamUtils.encryptString(a, plainJson));
        }
        return f;
    }

    private static void importFile(MainActivity a, File f) {
        Dialog d = openExportDialog(a);
        ((RadioButton) d.findViewById(R.id.rb_import)).setChecked(true);
        d.findViewById(R.id.next).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // Job 2: rows with title, source host and progress, toolbar, FAB, and the banner unless premium.
    @Test
    public void mainScreenShowsSavedList() throws Exception {
        Paper.book().write("played", saved());
        MainActivity a = start();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(2, rv.getAdapter().getItemCount());
        PlayedAdapter.PlayedViewHolder movie = (PlayedAdapter.PlayedViewHolder) rv.findViewHolderForAdapterPosition(0);
        assertEquals("Movie One", movie.titleView.getText().toString());
        assertTrue(movie.sourceView.getText().toString().contains("dixmax.cc"));
        assertEquals(View.VISIBLE, movie.progressBar.getVisibility());
        assertEquals(1800, movie.progressBar.getProgress());
        assertEquals(5400, movie.progressBar.getMax());
        PlayedAdapter.PlayedViewHolder show = (PlayedAdapter.PlayedViewHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("2x05.- Show", show.titleView.getText().toString());
        assertTrue(show.sourceView.getText().toString().contains("hdfull.ch"));
        assertEquals(View.GONE, show.progressBar.getVisibility());
        assertEquals(a.findViewById(R.id.toolbar), a.toolbar);
        assertNotNull(a.getSupportActionBar());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, a.adView.getVisibility());

        a.premium = true;
        a.loadContent(true);
        assertEquals(View.GONE, a.adView.getVisibility());
    }

    // Job 8 then 9: export writes the whole list encrypted; importing it back restores the same list.
    @Test
    public void exportThenImportGivesBackTheList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ArrayList<Object> list = saved();
        Paper.book().write("played", list);
        MainActivity a = start();

        Dialog d = openExportDialog(a);
        d.findViewById(R.id.next).performClick();
        File[] files = new File(StreamUtils.getAppFolderPath() + "Exported/").listFiles((dir, name) -> name.endsWith(".mvm"));
        assertEquals(1, files.length);
        assertTrue(((TextView) d.findViewById(R.id.feed)).getText().toString().contains("/Exported/" + files[0].getName()));
        String stored = new String(Files.readAllBytes(files[0].toPath()));
        assertEquals(json(list), StreamUtils.decryptString(a, stored.trim()));
        assertEquals(-1, stored.indexOf("Movie One"));

        Paper.book().write("played", new ArrayList<>(Arrays.asList(track("x9", "https://trakt.tv/x", "Other", false, 0, 0))));
        controller.pause().resume();
        assertEquals(1, a.playlistAdapter.getItemCount());

        importFile(a, files[0]);
        assertEquals(json(list), json(Paper.book().read("played")));
        assertEquals(2, a.playlistAdapter.getItemCount());
        assertEquals(a.getString(R.string.list_imported), ShadowToast.getTextOfLatestToast());
    }

    // Job 8 rules: an empty list says no_export_empty; without storage permission it asks first.
    @Test
    public void exportRules() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dia_export).performClick();
        assertEquals(104, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(a.currentDialog);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(104, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        a.currentDialog.findViewById(R.id.next).performClick();
        assertEquals(a.getString(R.string.no_export_empty), ((TextView) a.currentDialog.findViewById(R.id.feed)).getText().toString());
    }

    // Job 9 rules: entries without title or id are skipped; a file with no valid entry changes nothing.
    @Test
    public void importSkipsInvalidEntries() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Paper.book().write("played", saved());
        MainActivity a = start();

        importFile(a, writeList(a, "[{\"title\":\"\",\"id\":\"https://dixmax.cc/1\"},{\"title\":\"t1\"}]"));
        assertEquals(json(saved()), json(Paper.book().read("played")));
        assertEquals(2, a.playlistAdapter.getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        importFile(a, writeList(a, "[{\"title\":\"\",\"id\":\"https://dixmax.cc/1\"},{\"title\":\"t2\",\"id\":\"https://dixmax.cc/2\",\"mimeType\":\"Two\",\"image\":\"\"},{\"id\":\"https://dixmax.cc/3\"}]"));
        List<PlayedTrack> now = Paper.book().read("played");
        assertEquals(1, now.size());
        assertEquals("t2", now.get(0).title);
        assertEquals(1, a.playlistAdapter.getItemCount());
    }

    // Job 11: settings are saved, shown checked when the sheet opens again, and used by the filters.
    @Test
    public void settingsSavedAndShownAgain() throws Exception {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.m_quality);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.rb_qua_720).performClick();
        sheet.findViewById(R.id.rb_lang_en).performClick();
        sheet.findViewById(R.id.chrome_support).performClick();
        assertEquals("720", StreamUtils.getQuality(a));
        assertEquals("en", StreamUtils.getLanguage(a));
        assertEquals("Y", StreamUtils.getPref(a, "chrome_cast_support"));
        sheet.dismiss();

        shadowOf(a).clickMenuItem(R.id.m_quality);
        sheet = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_qua_720)).isChecked());
        assertTrue(((RadioButton) sheet.findViewById(R.id.rb_lang_en)).isChecked());
        assertTrue(((CheckBox) sheet.findViewById(R.id.chrome_support)).isChecked());

        ArrayList<Track> links = new ArrayList<>();
        for (String[] l : new String[][]{{"streamtape", "Ingles"}, {"streamtape", "Latino"}, {"nohost", "Ingles"}}) {
            Track t = new Track();
            t.title = l[0];
            t.artist = l[1];
            links.add(t);
        }
        assertEquals(links.subList(0, 1), StreamUtils.filterByChromecast(StreamUtils.filterByLanguage(links, a), a));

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
        assertEquals(ProviderHosts.hostNames.length, lv.getAdapter().getCount());
        for (int i = 0; i < ProviderHosts.hostNames.length; i++) {
            assertEquals(ProviderHosts.hostNames[i], lv.getAdapter().getItem(i));
        }
        lv.performItemClick(null, 3, 3);
        assertEquals("tuxplay.com", ShadowToast.getTextOfLatestToast());
    }

    // Consent: every answer of the update callback ends in loadContent.
    @Test
    public void consentUpdateBranchesLoadContent() throws Exception {
        MainActivity a = start();
        ConsentUpdateCallback cb = new ConsentUpdateCallback(a);
        for (ConsentStatus status : ConsentStatus.values()) {
            a.contentLoaded = false;
            cb.onConsentInfoUpdated(status);
            assertTrue(status.name(), a.contentLoaded);
        }
        a.contentLoaded = false;
        cb.onFailedToUpdateConsentInfo("offline");
        assertTrue(a.contentLoaded);
    }

    // Consent in the EEA goes through the form; its load error, close and not-ready show end in loadContent.
    @Test
    public void consentFormBranchesLoadContent() throws Exception {
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        MainActivity a = start();
        assertNotNull(a.consentForm);

        ConsentFormCallback cb = new ConsentFormCallback(a);
        a.contentLoaded = false;
        cb.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
        assertTrue(a.contentLoaded);
        a.contentLoaded = false;
        cb.c();
        assertTrue(a.contentLoaded);
    }
}
