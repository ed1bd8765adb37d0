// Stand-in for Google Play services vision's Detector: a_4 guards the processor b, which receives the detections.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    public final Object a_4 = new Object();
    public Processor<T> b;

    public abstract SparseArray<T> detect(Frame frame);

    public void release() {
        synchronized (a_4) {
            if (b != null) {
                b.release();
                b = null;
            }
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        public final SparseArray<T> a;

        public Detections(SparseArray<T> items) {
            a = items;
        }
    }
}
