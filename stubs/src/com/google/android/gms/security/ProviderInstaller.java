package com.google.android.gms.security;

import android.content.Context;

// Stand-in for Play services' security provider updater: the platform's own provider is used
// as it is, so there is nothing to install.
public class ProviderInstaller {
    public static void installIfNeeded(Context context) {
    }
}
