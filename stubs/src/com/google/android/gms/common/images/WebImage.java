// Stand-in for Play services' WebImage: an image URL with its size, as cast metadata carries it.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public final Uri a;
    public final int b, c;

    public WebImage(Uri url, int width, int height) {
        a = url;
        b = width;
        c = height;
    }
}
