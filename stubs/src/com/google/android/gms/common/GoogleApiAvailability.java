package com.google.android.gms.common;

import android.content.Context;

// Stand-in for Play services' availability check. The stand-ins of Play services (billing,
// cast, ads) are all present here at the asked version, so the answer is SUCCESS.
public class GoogleApiAvailability extends GoogleApiAvailabilityLight {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return minVersion <= GOOGLE_PLAY_SERVICES_VERSION_CODE ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }
}
