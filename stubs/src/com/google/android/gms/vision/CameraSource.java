// Stand-in for Google Play services vision's CameraSource (a device: there is no camera here, so the preview size
// and autofocus asked for are not kept). start() succeeds and delivers no frame; deliverFrame(image) hands one frame
// of what the camera sees to the detector's processor.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {
    private final Object cameraLock = new Object();
    private FrameProcessingRunnable frameProcessor;
    private boolean started;

    private CameraSource() {
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            started = true;
        }
        return this;
    }

    public void stop() {
        synchronized (cameraLock) {
            started = false;
        }
    }

    /** Stops the camera and releases the detector; the detector is dropped, so a later release does nothing more. */
    public void release() {
        synchronized (cameraLock) {
            stop();
            frameProcessor.release();
        }
    }

    /** Stand-in only: while started, one frame of the image is run through the detector and handed to its processor. */
    public void deliverFrame(Bitmap image) {
        synchronized (cameraLock) {
            Detector<?> detector = started ? frameProcessor.detector : null;
            if (detector == null)
                return;
            detector.receiveFrame(new Frame.Builder().setBitmap(image).build());
        }
    }

    private class FrameProcessingRunnable {
        private Detector<?> detector;

        FrameProcessingRunnable(Detector<?> detector) {
            this.detector = detector;
        }

        void release() {
            if (detector != null) {
                detector.release();
                detector = null;
            }
        }
    }

    public static class Builder {
        private final Detector<?> detector;
        private final CameraSource cameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            cameraSource.frameProcessor = cameraSource.new FrameProcessingRunnable(detector);
            return cameraSource;
        }
    }
}
