// Stand-in for Google Play services vision's Frame: a still image (d_4) with its size (a_4: a = width, b = height).
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {
    public final Metadata a_4 = new Metadata();
    public Bitmap d_4;

    public static class Metadata {
        public int a;
        public int b;
    }

    public static class Builder {
        public final Frame a_4 = new Frame();

        public Frame build() {
            return a_4;
        }
    }
}
