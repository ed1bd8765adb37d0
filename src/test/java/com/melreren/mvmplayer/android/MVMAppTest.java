package com.melreren.mvmplayer.android;

import android.app.Application;

import app.extract.StreamUtils;
import app.media.player.core.net.Tls12SocketFactory;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MVMAppTest {

    @Test
    public void processStartReadiesPaperTlsAndBrightnessDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // No Play services here: ProviderInstaller throws, so the default socket factory stays as it was.
        assertFalse(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof Tls12SocketFactory);
        Paper.book().write("probe", "ok");
        assertEquals("ok", Paper.book().read("probe"));
        assertEquals("S", StreamUtils.getPref(app, "brig_save_status"));
    }

    @Test
    public void processStartKeepsASavedBrightnessStatus() {
        Application app = RuntimeEnvironment.getApplication();
        StreamUtils.setPref(app, "brig_save_status", "N");
        app.onCreate();
        assertEquals("N", StreamUtils.getPref(app, "brig_save_status"));
    }
}
