package com.google.ads.mediation.admob;

// Stand-in for the AdMob mediation adapter class: only used as the key of an ad request's extras.
public final class AdMobAdapter {
}
