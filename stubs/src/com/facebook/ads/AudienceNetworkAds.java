package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's entry point: no ad network here, nothing to start.
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
