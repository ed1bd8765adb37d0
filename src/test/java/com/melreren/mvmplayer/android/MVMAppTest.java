/*
 * Checks what the application sets up at process start: Paper storage ready for writing and
 * reading, and brig_save_status defaulting to "S" without overwriting a saved value.
 */
package com.melreren.mvmplayer.android;

import android.app.Application;

import app.extract.StreamUtils;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MVMAppTest {

    @Test
    public void processStartReadiesPaperAndBrightnessDefault() {
        Application app = RuntimeEnvironment.getApplication();
        Paper.book().write("probe", "ok");
        assertEquals("ok", Paper.book().read("probe"));
        assertEquals("S", StreamUtils.getPref(app, "brig_save_status"));
    }

    @Test
    public void processStartKeepsASavedBrightnessStatus() {
        Application app = RuntimeEnvironment.getApplication();
        StreamUtils.setPref(app, "brig_save_status", "N");
        // onCreate runs again after "N" is saved, and "N" must survive, so the default applies
        // only when no value is stored.
        app.onCreate();
        assertEquals("N", StreamUtils.getPref(app, "brig_save_status"));
    }
}
