package com.google.ads.consent;

// Stand-in for the ads consent SDK's update listener.
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
