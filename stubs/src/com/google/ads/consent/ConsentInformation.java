// Stand-in for the ads consent SDK's ConsentInformation. The consent server cannot be reached
// here: the update task takes the request to come from outside the EEA unless the debug
// geography says EEA, and answers with the stored status. State is kept in SharedPreferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * Each getInstance call makes a new object, but they share state through the mobileads_consent
 * preferences. The update task ignores its url and publisher ids and only rewrites
 * in_eea_or_unknown from the debug geography. Unlike the SDK, isTestDevice looks only at the build
 * fingerprint.
 */
public class ConsentInformation {
    private static final String TAG = "ConsentInformation";
    private static final String MOBILE_ADS_SERVER_URL = "https://adservice.google.com/getconfig/pubvendors";

    private final SharedPreferences prefs;
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** Emulators count as test devices. */
    public boolean isTestDevice() {
        return Build.FINGERPRINT.startsWith("generic");
    }

    protected String getHashedDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((id == null ? "emulator" : id).getBytes());
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            return null;
        }
    }

    /** Logs how to make this a test device (unless it is one), then starts the update task. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (isTestDevice()) {
            Log.i(TAG, "This request is sent from a test device.");
        } else {
            String hashedDeviceId = getHashedDeviceId();
            Log.i(TAG, "Use ConsentInformation.getInstance(context).addTestDevice(\"" + hashedDeviceId
                    + "\") to get test ads on this device.");
        }
        new ConsentInfoUpdateTask(MOBILE_ADS_SERVER_URL, this, Arrays.asList(publisherIds), listener).execute();
    }

    public void setDebugGeography(DebugGeography geography) {
        prefs.edit().putString("debug_geography", geography.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean("in_eea_or_unknown", true);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("consent_status", status.name()).apply();
    }

    private static class ConsentInfoUpdateTask extends AsyncTask<Void, Void, Void> {
        private final ConsentInformation info;
        private final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation info, List<String> publisherIds, ConsentInfoUpdateListener listener) {
            this.info = info;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            boolean eea = DebugGeography.DEBUG_GEOGRAPHY_EEA.name().equals(info.prefs.getString("debug_geography", ""));
            info.prefs.edit().putBoolean("in_eea_or_unknown", eea).commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void done) {
            listener.onConsentInfoUpdated(info.getConsentStatus());
        }
    }
}
