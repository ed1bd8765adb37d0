// Stand-in for the Mobile Ads SDK's LoadAdError: an ad did not load (here always: no ad server).
package com.google.android.gms.ads;

public class LoadAdError {
}
