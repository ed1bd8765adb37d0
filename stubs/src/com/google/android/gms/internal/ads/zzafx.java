// Stand-in for the Mobile Ads SDK's internal native ad implementation, as PlayedAdapter reads it:
// a = the ad's remote side (h headline, o body, each a binder call), c = the icon.
// Nothing here loads a native ad.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class zzafx extends UnifiedNativeAd {
    public Remote a;
    public zzadx c;

    public interface Remote {
        String h() throws RemoteException;

        String o() throws RemoteException;
    }
}
