// Stand-in for the Mobile Ads SDK's AdListener (no ad network here). The app overrides the
// obfuscated names: f closed, h failed to load (one with onAdFailedToLoad), j left the app,
// k loaded, l opened, L clicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void h(LoadAdError error) {
        onAdFailedToLoad(error);
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void j() {
    }

    public void k() {
    }

    public void l() {
    }

    public void L() {
    }
}
