// Stand-in for Google Play services vision's CameraSource (a device: there is no camera here). start() succeeds and
// delivers no frame; deliverFrame(image) hands one frame of what the camera sees to the detector's processor.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    public final Object b = new Object();
    public int h;
    public int i;
    public boolean j;
    public zza m;
    private boolean started;

    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (b) {
            started = true;
        }
        return this;
    }

    public void stop() {
        synchronized (b) {
            started = false;
        }
    }

    /** Stand-in only: while started, one frame of the image is run through the detector and handed to its processor. */
    @SuppressWarnings("unchecked")
    public void deliverFrame(Bitmap image) {
        synchronized (b) {
            Detector detector = started && m != null ? m.b : null;
            if (detector == null)
                return;
            Frame frame = new Frame();
            frame.d_4 = image;
            frame.a_4.a = image.getWidth();
            frame.a_4.b = image.getHeight();
            synchronized (detector.a_4) {
                if (detector.b != null)
                    detector.b.receiveDetections(new Detector.Detections(detector.detect(frame)));
            }
        }
    }

    public class zza {
        public Detector b;

        public zza(Detector detector) {
            b = detector;
        }
    }

    public static class Builder {
        public final Detector a;
        public final CameraSource b = new CameraSource();

        public Builder(Context context, Detector detector) {
            a = detector;
        }
    }
}
