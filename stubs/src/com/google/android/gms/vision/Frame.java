// Stand-in for Google Play services vision's Frame: a still image (getBitmap) with its size (getMetadata).
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    private final Metadata metadata = new Metadata();
    private Bitmap bitmap;

    private Frame() {
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Metadata {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Builder {
        private final Frame frame = new Frame();

        /** The image of the frame; its size becomes the frame's width and height. */
        public Builder setBitmap(Bitmap image) {
            frame.bitmap = image;
            frame.metadata.width = image.getWidth();
            frame.metadata.height = image.getHeight();
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
