// Stand-in for ExoPlayer 2's Util: the user agent and the content type of a URI (by its file extension).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        // ExoPlayer also appends its library version.
        return applicationName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".mpd"))
            return C.TYPE_DASH;
        if (path.endsWith(".m3u8"))
            return C.TYPE_HLS;
        // Looser: ExoPlayer matches .ism only near the path's end, as in .ism/manifest.
        if (path.contains(".ism"))
            return C.TYPE_SS;
        return C.TYPE_OTHER;
    }
}
