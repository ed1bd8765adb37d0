// Stand-in for the ads consent SDK's form listener; c is the obfuscated onConsentFormLoaded.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void c() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
