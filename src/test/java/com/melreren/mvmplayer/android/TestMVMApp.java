package com.melreren.mvmplayer.android;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric starts this in place of MVMApp (its Test-prefixed twin): a device would create the providers the
 * manifest declares before the application, Robolectric does not, so Picasso's is set up here.
 */
public class TestMVMApp extends MVMApp {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.melreren.mvmplayer.android.com.squareup.picasso");
        super.onCreate();
    }
}
