// Stand-in for the Play Billing library's internal helper (the library is not served): logging and
// reading the billing service's reply bundles.
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

public final class zza {
    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static int d(Bundle reply, String tag) {
        if (reply == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        return reply.getInt("RESPONSE_CODE", 0);
    }

    public static String e(Bundle reply, String tag) {
        return reply == null ? "" : reply.getString("DEBUG_MESSAGE", "");
    }

    // Extra params of an acknowledge or buy-intent call: the library version.
    public static Bundle g(Object params, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        return extras;
    }
}
