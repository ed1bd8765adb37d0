// Stand-in for Play services' WebImage: an image URL, as cast metadata carries it (its size is not kept).
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public final Uri a;

    public WebImage(Uri url, int width, int height) {
        a = url;
    }
}
