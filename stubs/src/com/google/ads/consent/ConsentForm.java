// Stand-in for the ads consent SDK's ConsentForm. The form page is the library's asset; when the
// app has no such asset, loading it reports an error to the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private enum LoadState {
        NOT_READY, LOADING, LOADED
    }

    private LoadState loadState = LoadState.NOT_READY;
    private final ConsentFormListener listener;
    private final FormPage webView = new FormPage();
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
        this.listener = builder.listener;
    }

    /**
     * Loads the form page unless it is already loading (that reports an error instead of a second
     * load) or loaded (that reports loaded again).
     */
    public void load() {
        if (loadState == LoadState.LOADING) {
            listener.onConsentFormError("Cannot simultaneously load multiple consent forms.");
        } else if (loadState == LoadState.LOADED) {
            listener.onConsentFormLoaded();
        } else {
            loadState = LoadState.LOADING;
            webView.loadUrl("file:///android_asset/consentform.html");
        }
    }

    /** Shows the options the builder enabled; the choice is stored and reported as closed. */
    public void show() {
        if (loadState != LoadState.LOADED) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        List<ConsentStatus> choices = new ArrayList<>();
        if (builder.personalizedAdsOption) {
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalizedAdsOption) {
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        CharSequence[] names = new CharSequence[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).name();
        }
        new AlertDialog.Builder(builder.context).setTitle(String.valueOf(builder.privacyUrl)).setCancelable(false)
                .setItems(names, (dialog, which) -> {
                    ConsentInformation.getInstance(builder.context).setConsentStatus(choices.get(which));
                    listener.onConsentFormClosed(choices.get(which), false);
                }).show();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }

    private class FormPage {
        /** Loads a file:///android_asset/ page, then reports loaded or the error on the main thread. */
        public void loadUrl(String url) {
            Handler main = new Handler(Looper.getMainLooper());
            try (InputStream page = builder.context.getAssets().open(url.replace("file:///android_asset/", ""))) {
                loadState = LoadState.LOADED;
                main.post(listener::onConsentFormLoaded);
            } catch (Exception e) {
                loadState = LoadState.NOT_READY;
                main.post(() -> listener.onConsentFormError("Could not load consent form: " + e));
            }
        }
    }
}
