// Stand-in for Google Play services vision's Detector: setProcessor gives it the processor that receives the
// detections of each frame it is handed (receiveFrame); release releases that processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private final Object processorLock = new Object();
    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    /** Runs the frame through detect and hands the detections to the processor; without a processor it does nothing. */
    public void receiveFrame(Frame frame) {
        synchronized (processorLock) {
            if (processor != null)
                processor.receiveDetections(new Detections<>(detect(frame)));
        }
    }

    /** Replaces the processor, releasing the one before. */
    public void setProcessor(Processor<T> processor) {
        synchronized (processorLock) {
            if (this.processor != null)
                this.processor.release();
            this.processor = processor;
        }
    }

    public void release() {
        synchronized (processorLock) {
            if (processor != null) {
                processor.release();
                processor = null;
            }
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> items) {
            detectedItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
