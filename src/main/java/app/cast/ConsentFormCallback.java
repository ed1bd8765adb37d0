package app.cast;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.melreren.mvmplayer.android.activities.MainActivity;

/**
 * Shows the form once loaded; closing it loads content personalized only for PERSONALIZED,
 * and a form error loads non-personalized.
 */
public class ConsentFormCallback extends ConsentFormListener {
    public final MainActivity activity;

    public ConsentFormCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormLoaded() {
        activity.consentForm.show();
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        MainActivity.refreshContent(activity, consentStatus == ConsentStatus.PERSONALIZED);
    }

    @Override
    public void onConsentFormError(String reason) {
        MainActivity.refreshContent(activity, false);
    }
}
