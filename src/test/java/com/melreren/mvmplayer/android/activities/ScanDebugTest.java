package com.melreren.mvmplayer.android.activities;

import android.graphics.*;
import android.util.SparseArray;
import app.extract.StreamUtils;
import app.player.control.QrCodeDialog;
import com.google.android.gms.internal.vision.zzm;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import java.io.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanDebugTest {
    static int found(Bitmap b, int fm) {
        BarcodeDetector.Builder bb = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()); bb.b.b = fm;
        BarcodeDetector det = new BarcodeDetector(new zzm(bb.a, bb.b), null);
        Frame.Builder fb = new Frame.Builder(); fb.a_4.d_4 = b; fb.a_4.a_4.a = b.getWidth(); fb.a_4.a_4.b = b.getHeight();
        return det.detect(fb.build()).size();
    }
    @Test public void run() throws Exception {
        com.squareup.picasso.Picasso.setSingletonInstance(new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int k = 0; k < 6; k++) {
            String enc = StreamUtils.encryptString(a, "https://www.themoviedb.org/movie/10378-big-buck-bunny");
            QrCodeDialog qr = new QrCodeDialog(a, enc, "dbg");
            for (int i = 0; i < 300 && qr.qrBitmap == null; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
            Bitmap b = qr.qrBitmap;
            ByteArrayOutputStream bo = new ByteArrayOutputStream(); b.compress(Bitmap.CompressFormat.JPEG, 100, bo);
            BitmapFactory.Options op = new BitmapFactory.Options(); op.inSampleSize = 2;
            Bitmap d = BitmapFactory.decodeStream(new ByteArrayInputStream(bo.toByteArray()), null, op);
            System.out.println("DBG len " + enc.length() + " size " + b.getWidth() + " centre " + Integer.toHexString(b.getPixel(b.getWidth()/2, b.getHeight()/2)) + " bmp " + found(b, 0) + " jpeg/2 " + found(d, 272));
            if (k == 0) try (FileOutputStream o = new FileOutputStream("/tmp/b-scan/app-qr.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        }
    }
}
