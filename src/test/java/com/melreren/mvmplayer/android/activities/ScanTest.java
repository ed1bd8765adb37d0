package com.melreren.mvmplayer.android.activities;

import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.SurfaceHolder;

import app.extract.StreamUtils;
import app.player.control.QrCodeDialog;
import app.player.model.PlayedTrack;

import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Jobs 6 and 7: a QR code made by the app's own QR share, read by the camera or from a picked JPEG, opens its link.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private static final String LINK = "https://www.themoviedb.org/movie/10378-big-buck-bunny";
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;

    private static MainActivity startMain() throws InterruptedException {
        return Support.main(new Intent(Intent.ACTION_MAIN)).get();
    }

    // The app's QR code of LINK, as its item menu makes it
    private static QrCodeDialog appQr(MainActivity a) throws InterruptedException {
        QrCodeDialog qr = new QrCodeDialog(a, StreamUtils.encryptString(a, LINK), "scan");
        waitFor(() -> qr.qrBitmap != null);
        return qr;
    }

    // A picture without a code
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(90, 140, 200));
        return b;
    }

    // FAB, then the sheet's option: the scanner the main screen starts for a result
    private static ShadowActivity.IntentForResult openScanner(MainActivity a, int option) {
        a.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScannedBarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(102, scan.requestCode);
        return scan;
    }

    // The scanner has finished; its result goes back to the main screen
    private static void returnResult(MainActivity a, ShadowActivity.IntentForResult scan, ScannedBarcodeActivity s) {
        assertTrue(s.isFinishing());
        shadowOf(a).clearNextStartedActivities();
        shadowOf(a).receiveResult(scan.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    // As job 5: the link is saved to the list and its player started
    private static void assertLinkOpened(MainActivity a) throws InterruptedException {
        Intent[] player = new Intent[1];
        waitFor(() -> (player[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(TranscodePlayer.class.getName(), player[0].getComponent().getClassName());
        List<PlayedTrack> played = Paper.book().read("played");
        assertEquals(LINK, played.get(0).id);
        assertEquals(1, a.playlistAdapter.getItemCount());
    }

    // The image scanner, given what the user picks in its chooser
    private static ScannedBarcodeActivity pick(ShadowActivity.IntentForResult scan, int resultCode, Uri image) {
        ScannedBarcodeActivity s = Robolectric.buildActivity(ScannedBarcodeActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(6, chooser.requestCode);
        assertEquals("image/jpeg", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(s).receiveResult(chooser.intent, resultCode, image == null ? null : new Intent().setData(image));
        return s;
    }

    // Job 6: the camera needs the permission first; a frame with the code returns it and its link is opened.
    @Test
    public void cameraScanOpensTheLink() throws Exception {
        MainActivity a = startMain();
        Bitmap code = appQr(a).qrBitmap;
        ShadowActivity.IntentForResult scan = openScanner(a, R.id.dia_qr);
        ActivityController<ScannedBarcodeActivity> c = Robolectric.buildActivity(ScannedBarcodeActivity.class, scan.intent).setup();
        ScannedBarcodeActivity s = c.get();
        // The window creates the preview surface
        for (SurfaceHolder.Callback cb : shadowOf(s.surfaceView).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(s.surfaceView.getHolder());
        assertEquals(201, shadowOf(s).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);

        // The permission dialog pauses the scanner; the grant arrives before it resumes
        c.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        s.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        c.resume();

        // A frame without a code keeps scanning; one with the code ends it
        s.cameraSource.deliverFrame(picture());
        ShadowLooper.idleMainLooper();
        assertFalse(s.isFinishing());
        s.cameraSource.deliverFrame(code);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        returnResult(a, scan, s);
        assertLinkOpened(a);
    }

    // Job 7: the app's shared QR image, picked in the chooser, opens its link.
    @Test
    public void imageScanOpensTheLink() throws Exception {
        MainActivity a = startMain();
        // The QR dialog's save (as its share) writes the JPEG in <app folder>/QR/
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        appQr(a).onSaveClicked(null);
        ShadowActivity.IntentForResult scan = openScanner(a, R.id.dia_qr_img);
        ScannedBarcodeActivity s = pick(scan, Activity.RESULT_OK, Uri.fromFile(new File(StreamUtils.getAppFolderPath() + "QR/scan.jpg")));
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        returnResult(a, scan, s);
        assertLinkOpened(a);
    }

    // Job 7: an image without a code, or a cancelled choice, returns nothing and the main screen stays as it was.
    @Test
    public void imageWithoutCodeOrCancelReturnsNothing() throws Exception {
        MainActivity a = startMain();
        File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        for (Uri image : new Uri[]{Uri.fromFile(plain), null}) {
            ShadowActivity.IntentForResult scan = openScanner(a, R.id.dia_qr_img);
            ScannedBarcodeActivity s = pick(scan, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, image);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(s).getResultCode());
            returnResult(a, scan, s);
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertNull(shadowOf(a).getNextStartedActivity());
            assertEquals(0, a.playlistAdapter.getItemCount());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }
}
