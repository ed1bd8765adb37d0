// Stand-in for the Mobile Ads SDK's initialization status (no adapters here, so no members).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
