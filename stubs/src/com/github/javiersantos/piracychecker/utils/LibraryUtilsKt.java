// Stand-in for the logger merged into piracychecker's LibraryUtilsKt (not served here): logs the error.
package com.github.javiersantos.piracychecker.utils;

import android.util.Log;

public final class LibraryUtilsKt {
    public static void h3(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
