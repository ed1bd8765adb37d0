package app.cast;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.melreren.mvmplayer.android.activities.MainActivity;

/**
 * Every answer ends in loadContent: a known status loads with it, an unknown one asks with the
 * consent form in the EEA (or where the location is unknown), and a failure loads
 * non-personalized.
 */
public class ConsentUpdateCallback implements ConsentInfoUpdateListener {
    public final MainActivity activity;

    public ConsentUpdateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            MainActivity.refreshContent(activity, true);
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            MainActivity.refreshContent(activity, false);
        } else if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()) {
            MainActivity.showConsentForm(activity);
        } else {
            MainActivity.refreshContent(activity, true);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String reason) {
        MainActivity.refreshContent(activity, false);
    }
}
