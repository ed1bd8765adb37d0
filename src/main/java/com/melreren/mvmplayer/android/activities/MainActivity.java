/*
 * Runs the app's home screen. It checks for Play services, learns the premium state from the
 * billing manager, and then loads ads and the list of played tracks. With Play services, a
 * PlaylistManager is built with this activity as its listener, and most billing callbacks set
 * premium and call startDataLoad; without them, startDataLoad runs straight away. startDataLoad
 * leads through requestConsentInfo to loadContent, which sets up ads, toolbar, button and list,
 * and starts StartupTask only the first time. StartupTask logs in when no session id is stored,
 * then passes a launch or shared link to processLink or tries an interstitial. Menu sheets store
 * playback preferences, start a premium purchase, and export or import the list as an encrypted
 * file.
 */
package com.melreren.mvmplayer.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cast.ConsentFormCallback;
import app.cast.ConsentUpdateCallback;
import app.cast.MainPresenter;
import app.extract.StreamUtils;
import app.links.scrape.StreamSession;
import app.playback.PlayedAdapter;
import app.player.control.PlaylistManager;
import app.player.model.PlayedTrack;
import app.providers.ProviderHosts;
import app.ui.EdgeToEdgeBottomSheetDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melreren.mvmplayer.android.R;
import app.billing.Purchase;
import app.billing.SkuDetails;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import io.paperdb.Paper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own billing listener, so PlaylistManager drives the loading sequence through
 * the callbacks at the end of the class.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements PlaylistManager.BillingListener {

    /**
     * Holds this activity itself, set in onCreate and used for preferences, toasts and dialogs.
     */
    public Context context;
    public Toolbar toolbar;
    public AdView adView;
    /**
     * Created only on the non-premium path of loadContent; showInterstitialAd loads and shows it.
     */
    public InterstitialAd interstitialAd;
    /**
     * Shared by the URL dialog and the export/import dialog; opening one replaces the reference,
     * and their listeners dismiss through this field.
     */
    public Dialog currentDialog;
    /**
     * Built in onCreate before the first setLoadingVisible call, which needs it to exist.
     */
    public SweetAlertDialog progressDialog;
    /**
     * Cleared at the start of startDataLoad and set true in loadContent; the exception path of
     * startDataLoad reads it.
     */
    public boolean contentLoaded = false;
    /**
     * Written only by the billing callbacks; read by requestConsentInfo, loadContent and
     * showInterstitialAd.
     */
    public boolean premium = false;
    /**
     * Stays null until onCreateOptionsMenu runs, which can be after loadContent, hence the delayed
     * retry in updateAdsMenuItem.
     */
    public Menu optionsMenu;
    /**
     * Stays null when Play services were missing at start, until the user starts a purchase in
     * initBillingFlow.
     */
    public PlaylistManager billingClient;
    /**
     * Keyed by product id and replaced whole by onSkuDetailsLoaded; initBillingFlow checks it for
     * the chosen period.
     */
    public HashMap<String, SkuDetails> skuDetails = new HashMap<>();
    /**
     * Fixed-size list; its four ids are the only values periodToSku returns and the only products
     * counted as premium.
     */
    public List<String> premiumSkus = Arrays.asList("mvm_1", "mvm_3", "mvm_6", "mvm_12");
    /**
     * Product id picked in the premium sheet, set when the sheet opens and again on every radio
     * change.
     */
    public String selectedPeriod;

    /**
     * Re-read from the Paper key "played" in loadContent and onResume and replaced by an import;
     * export and the interstitial check read it.
     */
    public ArrayList<Object> playedItems;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PlayedAdapter playlistAdapter;

    public ConsentForm consentForm;
    /**
     * Non-null after the first loadContent, which keeps later runs from starting a second task.
     */
    public StartupTask startupTask;

    /**
     * The form object is stored on the activity so it stays referenced while it loads;
     * ConsentFormCallback receives its events.
     */
    public static void showConsentForm(MainActivity activity) {
        URL privacyUrl = null;
        try {
            // On a malformed link the exception is dropped and privacyUrl stays null, which is
            // passed to the builder as is.
            privacyUrl = new URL(activity.getString(R.string.privacy_policy_link));
        } catch (MalformedURLException e) {
        }
        ConsentForm.Builder builder = new ConsentForm.Builder(activity, privacyUrl);
        builder.withListener(new ConsentFormCallback(activity));
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        activity.consentForm = builder.build();

        //Load the consent form page unless it is already loading or loaded
        activity.consentForm.load();
    }

    /**
     * The progress dialog is shown first and stays up until StartupTask finishes or the remote
     * config fetch reports failure.
     */
    @Override
    public void onCreate(Bundle bb) {

        super.onCreate(bb);
        setContentView(R.layout.activity_main);

        this.context = this;
        this.progressDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.progressDialog.getProgressHelper().setBarColor(androidx.core.content.ContextCompat.getColor(this.context, R.color.white));
        this.progressDialog.setTitleText(this.context.getString(R.string.loading));
        this.progressDialog.setCancelable(false);
        this.setLoadingVisible(true);

        // Any result other than SUCCESS, such as missing or outdated services, takes the path
        // without billing.
        boolean hasGoogleService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this.context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS;

        if (hasGoogleService) {
            // No content loads here; it waits for a billing callback, and each of those except
            // onSkuDetailsLoaded and onPurchaseFailed ends in startDataLoad.
            this.billingClient = new PlaylistManager(this, this, this.premiumSkus, false);

        } else {
            // Without billing, premium stays false, so the ad path is taken later.
            this.startDataLoad();
        }

    }

    /**
     * Premium users skip consent and load with consentAccepted true; everyone else waits for
     * ConsentUpdateCallback.
     */
    public final void requestConsentInfo() {

        if (this.premium) {
            this.loadContent(true);
        } else {

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // The AdMob publisher id from resources is sent as a one-element array.
            String[] publisherIds = {this.getString(R.string.ADMOB_PUB_ID)};
            ConsentUpdateCallback callback = new ConsentUpdateCallback(this);
            consentInformation.requestConsentInfoUpdate(publisherIds, callback);
        }
    }

    /**
     * This can run several times, because every billing callback ends in startDataLoad. Each run
     * rebuilds the list adapter; only the first starts the StartupTask, so a launch link is
     * processed once.
     */
    public final void loadContent(boolean consentAccepted) {

        // optionsMenu may still be null at this point; updateAdsMenuItem handles that case.
        this.updateAdsMenuItem(this.optionsMenu, this.premium);

        this.adView = this.findViewById(R.id.adView);

        if (!this.premium) {
            // Non-premium runs clear a stored flag through StreamUtils, while premium runs write
            // "unique_remove" as "1" below.
            StreamUtils.clearUniqueRemove(this.context);

            AdRequest adRequest = null;
            if (consentAccepted) {
                adRequest = new AdRequest.Builder().build();
            } else {
                // Without consent, the AdMob "npa" extra set to "1" asks for non-personalized ads.
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            }
            this.adView.loadAd(adRequest);
            this.adView.setVisibility(View.VISIBLE);
            //Initialize interstitial
            this.interstitialAd = new InterstitialAd(this.context);
            // The interstitial is only configured here, not loaded; each run of loadContent makes
            // a new instance.
            this.interstitialAd.setAdUnitId(this.getString(R.string.ADMOB_INTERSTITIAL_HOME));

        } else {
            this.adView.setVisibility(View.GONE);
            StreamUtils.setPref(this.context, "unique_remove", "1");
        }

        this.contentLoaded = true;

        StreamUtils.getPref(this.context, "username");
        StreamUtils.getPref(this.context, "password");

        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);

        FloatingActionButton fab = this.findViewById(R.id.fab);
        fab.setOnClickListener(this::onFabClick);

        //Cog media or empty
        this.playedItems = new ArrayList<>(Paper.book().read("played", new ArrayList<>()));
        this.recyclerView = findViewById(R.id.recycler_view);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that item changes don't alter its own size.
        this.recyclerView.setHasFixedSize(true);
        this.playlistAdapter = new PlayedAdapter(this.playedItems, this.context);
        this.recyclerView.setAdapter(this.playlistAdapter);

        // A second run, for example after a purchase is verified, rebuilds the list but doesn't
        // repeat login or link handling.
        if (this.startupTask == null) {
            this.startupTask = new StartupTask();
            this.startupTask.execute();
        }
    }

    /**
     * With no menu yet, it retries once after 1000 ms using optionsMenu; if that is still null the
     * exception is dropped and the item keeps its state. The captured premium argument is used,
     * not the field's later value.
     */
    public final void updateAdsMenuItem(final Menu menu, final boolean premium) {
        //Set enabled ads item menu
        if (menu != null) {

            this.setAdsMenuVisible(menu, premium);
        } else {

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    this.setAdsMenuVisible(this.optionsMenu, premium);
                } catch (Exception ignored) {
                }
            }, 1000);
        }
    }

    /**
     * Opens a bottom sheet with four entry points: typed URL, camera scan, gallery image scan, and
     * export/import.
     */
    public void onFabClick(View view) {

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.bottom_sheet, null);
        EdgeToEdgeBottomSheetDialog d = new EdgeToEdgeBottomSheetDialog(this.context, R.style.CustomBottomSheetDialogTheme);
        d.setContentView(v);

        Button urlOption = d.findViewById(R.id.dia_url);
        Button cameraOption = d.findViewById(R.id.dia_qr);
        Button gallleryOption = d.findViewById(R.id.dia_qr_img);
        Button exportOption = d.findViewById(R.id.dia_export);
        ImageView closeOption = d.findViewById(R.id.dia_close);

        closeOption.setOnClickListener(view1 -> d.dismiss());
        urlOption.setOnClickListener(view1 -> this.onUrlOptionClick(d, view1));
        cameraOption.setOnClickListener(view1 -> this.onCameraOptionClick(d, view1));
        gallleryOption.setOnClickListener(view1 -> this.onGalleryOptionClick(d, view1));
        exportOption.setOnClickListener(view1 -> {
            d.dismiss();
            boolean okEx = true;
            // Runtime permissions exist from API 23; below that the export dialog opens directly.
            // Request code 104 comes back to onRequestPermissionsResult, which opens the dialog
            // when access is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    this.context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 104);
                okEx = false;
            }
            if (okEx) {
                this.showExportImportDialog();
            }
        });

        d.show();
    }

    /**
     * A typed or pasted link goes to processLink when Send is pressed.
     */
    public void onUrlOptionClick(EdgeToEdgeBottomSheetDialog sheet, View view) {
        sheet.dismiss();
        this.currentDialog = new Dialog(this.context, R.style.Theme_Material_Dialog_Alert);
        this.currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.currentDialog.setCancelable(true);
        this.currentDialog.setCanceledOnTouchOutside(true);
        this.currentDialog.setContentView(R.layout.insert_popup);
        //noinspection ConstantConditions
        this.currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //Init ui
        EditText urlView = this.currentDialog.findViewById(R.id.url_field);
        Button bPaste = this.currentDialog.findViewById(R.id.url_paste);
        Button bCancel = this.currentDialog.findViewById(R.id.url_cancel);
        Button bSend = this.currentDialog.findViewById(R.id.url_ok);
        //Cancel listener
        bCancel.setOnClickListener(view1 -> this.currentDialog.dismiss());
        //Paste listener
        bPaste.setOnClickListener(view1 -> {
            // Only a plain-text primary clip is used, and only its first item; otherwise pasteData
            // stays "" and the field is cleared.
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            String pasteData = "";
            try {
                if (clipboard.hasPrimaryClip()) {
                    //if its text, get data
                    if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        // A null getText makes toString throw; the catch drops it and the field is
                        // cleared.
                        pasteData = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                }
            } catch (Exception ignored) {
            }
            urlView.setText(pasteData);
        });
        //Send listener
        bSend.setOnClickListener(view1 -> {
            // With an empty field the click does nothing and the dialog stays open.
            if (!urlView.getText().toString().isEmpty()) {
                this.currentDialog.dismiss();
                this.processLink(urlView.getText().toString());
            }
        });
        //Show dialog
        this.currentDialog.show();
    }

    public void onCameraOptionClick(EdgeToEdgeBottomSheetDialog sheet, View view) {
        sheet.dismiss();
        Intent intent = new Intent(this, ScannedBarcodeActivity.class);
        intent.putExtra("camera", true);
        // Request code 102 is handled in onActivityResult, which decrypts the returned "qr_code"
        // extra.
        startActivityForResult(intent, 102);
    }

    public void onGalleryOptionClick(EdgeToEdgeBottomSheetDialog sheet, View view) {
        sheet.dismiss();
        Intent intent = new Intent(this, ScannedBarcodeActivity.class);
        intent.putExtra("camera", false);
        // Same scanner activity as the camera option, with the "camera" extra set false.
        startActivityForResult(intent, 102);
    }

    /**
     * Maps a period radio id to a product id; any other id falls to the default, so -1 (nothing
     * checked) gives "mvm_12".
     */
    public final String periodToSku(int selectedId) {

        switch (selectedId) {
            case R.id.rb_1m:
                return "mvm_1";
            case R.id.rb_3m:
                return "mvm_3";
            case R.id.rb_6m:
                return "mvm_6";
            case R.id.rb_1y:
            default:
                return "mvm_12";
        }
    }

    /**
     * All four buttons are reset to normal and then the new one is bolded, so one period shows
     * bold at a time.
     */
    public void onPeriodSelected(EdgeToEdgeBottomSheetDialog sheet, RadioGroup radioGroup, int newSelectedId) {

        RadioButton m1 = sheet.findViewById(R.id.rb_1m);
        RadioButton m3 = sheet.findViewById(R.id.rb_3m);
        RadioButton m6 = sheet.findViewById(R.id.rb_6m);
        RadioButton m12 = sheet.findViewById(R.id.rb_1y);
        RadioButton selected = sheet.findViewById(newSelectedId);
        //reset all
        this.setPeriodBold(m1, false);
        this.setPeriodBold(m3, false);
        this.setPeriodBold(m6, false);
        this.setPeriodBold(m12, false);
        this.setPeriodBold(selected, true);
        this.selectedPeriod = this.periodToSku(newSelectedId);
    }

    public final void setPeriodBold(RadioButton rb, boolean on) {
        rb.setTypeface(null, on ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * With no client, one is created; with details for the chosen period, the purchase starts at
     * once; otherwise the client is released and rebuilt. A new client's onSkuDetailsLoaded then
     * launches the purchase.
     */
    public final void initBillingFlow() {

        if (this.billingClient == null) {
            this.billingClient = new PlaylistManager(this, this, this.premiumSkus, true);
        } else {

            if (this.skuDetails.containsKey(this.selectedPeriod)) {
                this.billingClient.launchPurchase(this.skuDetails.get(this.selectedPeriod));
            } else {
                this.billingClient.release();
                this.billingClient = new PlaylistManager(this, MainActivity.this, this.premiumSkus, true);
            }
        }
    }

    public final void setAdsMenuVisible(Menu menu, boolean premium) {
        MenuItem adsMenu = menu.findItem(R.id.m_ads);
        // The remove-ads item is shown only to non-premium users.
        adsMenu.setVisible(!premium);
    }

    public void onChromeCastToggled(CompoundButton ckView, boolean on) {
        // Stored as "Y" or "N"; the settings sheet compares the stored value with "Y".
        StreamUtils.setPref(this.context, "chrome_cast_support", on ? "Y" : "N");
    }

    /**
     * A cleared group (-1), rb_auto or an unknown id all store "auto"; rb_qua_720 stores "720".
     * The final write always runs.
     */
    public void onQualitySelected(RadioGroup radioGroup, int selectedId) {
        String selectedQuality = "auto";

        if (selectedId != -1) {

            if (selectedId == R.id.rb_auto) {

            } else {

                switch (selectedId) {
                    case R.id.rb_qua_340:
                        selectedQuality = "340";
                        break;
                    case R.id.rb_qua_480:
                        selectedQuality = "480";
                        break;
                    case R.id.rb_qua_720:
                        selectedQuality = "720";
                        break;
                    case R.id.rb_qua_1080:
                        selectedQuality = "1080";
                        break;
                }
            }
        } else {
            StreamUtils.setPref(this.context, "quality", "auto");
        }
        //Save
        StreamUtils.setPref(this.context, "quality", selectedQuality);
    }

    /**
     * rb_lang_any has no case, so it keeps the default "any", the same value as a cleared group.
     */
    public void onLanguageSelected(RadioGroup radioGroup, int selectedId) {
        String selectedLang = "any";

        if (selectedId != -1) {
            switch (selectedId) {
                case R.id.rb_lang_es:
                    selectedLang = "es";
                    break;
                case R.id.rb_lang_lat:
                    selectedLang = "lat";
                    break;
                case R.id.rb_lang_en:
                    selectedLang = "en";
                    break;
            }
        } else {
            StreamUtils.setPref(this.context, "lang", "any");
        }
        StreamUtils.setPref(this.context, "lang", selectedLang);
    }

    public final void processLink(String link) {

        String[] lre = link.split("http");
        if (lre.length < 2) {
            Toast.makeText(this.context, this.getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
            return;
        }
        //Extract data of link
        String cleanUrl = new StringBuilder().append("http").append(lre[1]).toString();
        //Ask to server
        StreamSession session;
        try {
            // A failure in the StreamSession constructor or in loadLinks ends in the same error
            // toast; MainPresenter receives the loaded links.
            session = new StreamSession(this.context, cleanUrl);
            //Load links of session
            session.loadLinks(new MainPresenter(this));

        } catch (Exception ee) {
            Toast.makeText(this.context, this.getString(R.string.error_ocurr), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only an ACTION_SEND with type text/plain and a non-empty text extra is processed; every
     * other case, including exceptions, tries an interstitial instead.
     */
    public final void handleSharedIntent() {
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String url = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (url != null && !url.isEmpty()) {
                        //Process link
                        this.processLink(url);
                        return;
                    }
                }
            }
            this.showInterstitialAd();
        } catch (Exception e) {
            this.showInterstitialAd();
        }
    }

    public void setLoadingVisible(boolean loading) {

        if (loading) {
            this.progressDialog.show();
        } else {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Lists ProviderHosts.hostNames; tapping a row toasts the hostByName value for that name.
     */
    public final void showSupportedSites() {

        AlertDialog.Builder adb = new AlertDialog.Builder(this.context, R.style.Theme_Material_Dialog_Alert);
        adb.setTitle(this.getString(R.string.supported_sites));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1);
        for (String hostname : ProviderHosts.hostNames) {
            adapter.add(hostname);
        }
        adb.setPositiveButton(this.getString(R.string.ok), (di, position) -> {
            di.dismiss();
        });
        adb.setAdapter(adapter, (di, index) -> Toast.makeText(this.context, ProviderHosts.hostByName.get(adapter.getItem(index)), Toast.LENGTH_SHORT).show());
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Two buttons open external links through ACTION_VIEW, and the third opens the supported-sites
     * list.
     */
    public void showSupportDialog(View view) {
        Dialog dialog = new Dialog(this.context, R.style.Theme_Material_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.promp_help);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btnSupporTelChat = dialog.findViewById(R.id.btnSupporTelChat);
        Button btnSupporTel = dialog.findViewById(R.id.btnSupporTel);
        Button btnAppsTel = dialog.findViewById(R.id.btnAppsTel);

        btnSupporTelChat.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_devs_chat")));
        });

        btnSupporTel.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_devs")));
        });

        btnAppsTel.setOnClickListener(v -> {
            dialog.dismiss();
            showSupportedSites();
        });

        dialog.show();
    }

    /**
     * The menu can be built before billing answers, so the ad item uses the stored flag from
     * StreamUtils instead of the premium field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        //Set ads item visibility
        this.updateAdsMenuItem(menu, StreamUtils.isUniqueRemoveEnabled(this.context));
        // Wires the cast route button into its menu item.
        CastButtonFactory.setUpMediaRouteButton(this.getApplicationContext(), menu, R.id.media_route_menu_item);
        // Saved after setup so later updateAdsMenuItem calls find it.
        this.optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the premium sheet, where a period is picked and billing starts.
            case R.id.m_ads:
                LayoutInflater llf = this.getLayoutInflater();
                View vv = llf.inflate(R.layout.premium_sheet, null);
                EdgeToEdgeBottomSheetDialog dd = new EdgeToEdgeBottomSheetDialog(this.context, R.style.CustomBottomSheetDialogTheme);
                dd.setContentView(vv);

                TextView advTitle = dd.findViewById(R.id.dia_adv_title);
                Button btnNext = dd.findViewById(R.id.card_next);
                RadioGroup optionsGroup = dd.findViewById(R.id.rb_period_all);

                // Each "@" in the title string becomes an HTML line break before Html.fromHtml
                // renders it.
                advTitle.setText(Html.fromHtml(this.getString(R.string.pre_adv_title).replace("@", "<br/>")));
                advTitle.setVisibility(View.VISIBLE);

                // The period is set from the button checked in the layout even if the user never
                // changes it; nothing checked gives "mvm_12".
                this.selectedPeriod = this.periodToSku(optionsGroup.getCheckedRadioButtonId());

                //Listener options
                optionsGroup.setOnCheckedChangeListener((radioGroup, id) -> this.onPeriodSelected(dd, radioGroup, id));
                btnNext.setOnClickListener(view -> {
                    dd.dismiss();
                    this.initBillingFlow();
                });

                dd.show();

                return true;
            // Opens the settings sheet for quality, language, cast support and the help dialog.
            case R.id.m_quality:

                LayoutInflater lf = this.getLayoutInflater();
                View v = lf.inflate(R.layout.sheet_lang, null);
                EdgeToEdgeBottomSheetDialog d = new EdgeToEdgeBottomSheetDialog(this.context, R.style.CustomBottomSheetDialogTheme);
                d.setContentView(v);

                AppCompatRadioButton bAuto = d.findViewById(R.id.rb_auto);
                AppCompatRadioButton bQua340 = d.findViewById(R.id.rb_qua_340);
                AppCompatRadioButton bQua480 = d.findViewById(R.id.rb_qua_480);
                AppCompatRadioButton bQua720 = d.findViewById(R.id.rb_qua_720);
                AppCompatRadioButton bQua1080 = d.findViewById(R.id.rb_qua_1080);
                RadioGroup qAll = d.findViewById(R.id.rb_qua_all);
                CheckBox ckChromeSup = d.findViewById(R.id.chrome_support);
                ImageView aboutUs = d.findViewById(R.id.support);

                aboutUs.setOnClickListener(this::showSupportDialog);

                String s = StreamUtils.getPref(this.context, "chrome_cast_support");

                if (s.equals("Y")) {
                    ckChromeSup.setChecked(true);
                } else {
                    ckChromeSup.setChecked(false);
                }

                // The cast listener is attached after setChecked, so restoring the box doesn't
                // write the preference.
                ckChromeSup.setOnCheckedChangeListener(this::onChromeCastToggled);
                // The quality listener is attached before the setChecked calls below, so opening
                // the sheet fires onQualitySelected and stores the current quality again.
                qAll.setOnCheckedChangeListener(this::onQualitySelected);

                String quality = StreamUtils.getQuality(this.context);

                // An empty value or "auto" checks Auto; an unlisted stored value such as "900"
                // leaves every button unchecked.
                bAuto.setChecked(quality.isEmpty() || quality.equals("auto"));
                bQua340.setChecked(quality.equals("340"));
                bQua480.setChecked(quality.equals("480"));
                bQua720.setChecked(quality.equals("720"));
                bQua1080.setChecked(quality.equals("1080"));

                AppCompatRadioButton bLangEs = d.findViewById(R.id.rb_lang_es);
                AppCompatRadioButton bLangLat = d.findViewById(R.id.rb_lang_lat);
                AppCompatRadioButton bLangEn = d.findViewById(R.id.rb_lang_en);
                AppCompatRadioButton bLangAny = d.findViewById(R.id.rb_lang_any);
                RadioGroup lAll = d.findViewById(R.id.rb_lang_all);

                // As with quality, the listener is attached first, so restoring the language
                // selection also stores it again.
                lAll.setOnCheckedChangeListener(this::onLanguageSelected);

                String lang = StreamUtils.getLanguage(this.context);

                bLangEs.setChecked(lang.equals("es"));
                bLangLat.setChecked(lang.equals("lat"));
                bLangEn.setChecked(lang.equals("en"));
                bLangAny.setChecked(lang.isEmpty() || lang.equals("any"));

                d.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Code 1 belongs to the adapter's QR dialog; when access is granted, its QR code is
            // saved.
            case 1: {
                //If adapter exists
                if (this.playlistAdapter != null) {
                    if (this.playlistAdapter.qrCodeDialog != null) {
                        if (requestCode == 1) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                //Save qr to sd card
                                this.playlistAdapter.qrCodeDialog.saveQrCode();
                            } else {
                                StreamUtils.showAlert(this.playlistAdapter.qrCodeDialog.context.getString(R.string.no_permissions), this.playlistAdapter.qrCodeDialog.context, SweetAlertDialog.ERROR_TYPE);
                            }
                        }
                    }
                }
                break;
            }
            // Code 104 comes from the export option in onFabClick.
            case 104: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.showExportImportDialog();
                } else {
                    StreamUtils.showAlert(this.context.getString(R.string.permisions_pur), this.context, SweetAlertDialog.ERROR_TYPE);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Result 102 comes from the scanner; a null or empty decrypted value is ignored.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String link = data.getStringExtra("qr_code");
            String decryptedLink = StreamUtils.decryptString(this.context, link);
            if (decryptedLink != null && !decryptedLink.isEmpty()) {
                //Ok ya tenemos el link veamos si es supportado o no
                this.processLink(decryptedLink);
            }
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                String logPath = data.getDataString();
                Uri uri = Uri.parse(logPath);
                // The content URI is turned into a file path through StreamUtils.getSdCardPath
                // before the file is read.
                String realPath = StreamUtils.getSdCardPath(this.context, uri);
                File file = new File(realPath);
                StringBuilder sb = new StringBuilder();
                try (FileInputStream is = new FileInputStream(file);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a trailing "\n", and the whole text is decrypted as one
                        // string.
                        sb.append(line).append("\n");
                    }
                }
                String result = sb.toString();
                //If have data
                if (!result.isEmpty()) {

                    // The field is replaced before parsing; if no entry survives, nothing is
                    // stored and onResume later re-reads the saved list.
                    this.playedItems = new ArrayList<>();

                    JSONArray aa = new JSONArray(StreamUtils.decryptString(this.context, result));
                    //Iterate saved tracks
                    for (int i = 0; i < aa.length(); i++) {
                        //catch song
                        try {
                            JSONObject xx = aa.getJSONObject(i);
                            PlayedTrack pt = new Gson().fromJson(xx.toString(), PlayedTrack.class);
                            if (!pt.title.isEmpty() && !pt.id.isEmpty()) {
                                this.playedItems.add(pt);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    if (this.playedItems.size() > 0) {
                        // The old stored list is deleted and replaced only when at least one track
                        // was imported.
                        Paper.book().delete("played");
                        Paper.book().write("played", this.playedItems);
                        this.playlistAdapter.updateItems(this.playedItems);
                        Toast.makeText(this.context, this.getString(R.string.list_imported), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Re-reading on every resume keeps the list in step with what is stored under "played"; before
     * the first loadContent there is no adapter, and the update is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Cog media or empty
        this.playedItems = new ArrayList<>(Paper.book().read("played", new ArrayList<>()));
        //update adapter
        if (this.playlistAdapter != null) {
            this.playlistAdapter.updateItems(this.playedItems);
        }
    }

    /**
     * Static entry point that just runs loadContent for the given activity.
     */
    public static void refreshContent(MainActivity a, boolean consentAccepted) {
        a.loadContent(consentAccepted);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs off it.
     */
    public class StartupTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            MainActivity.this.setLoadingVisible(true);
        }

        @Override
        public Object doInBackground(Object[] objects) {

            try {
                // Login runs only when no "sid" preference is stored; any failure is ignored and
                // startup continues.
                String sid = StreamUtils.getPref(MainActivity.this.context, "sid");
                //Login to service
                if (sid.isEmpty()) {
                    StreamUtils.login(MainActivity.this.context, false);
                }
            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            MainActivity.this.setLoadingVisible(false);
            try {
                //Comprueba intent de aplicacion
                Intent intent = getIntent();
                // The launch URI is lowercased and checked against each entry of
                // ProviderHosts.allHosts; the labeled break leaves at the first match.
                String tempUrl = intent.getDataString();
                String linkIntent = null;
                if (tempUrl != null) {
                    //Compruebo si parece un dominio aceptado en la app
                    iItems:
                    {
                        for (String domain : ProviderHosts.allHosts) {
                            if (tempUrl.toLowerCase().contains(domain)) {
                                //pasa
                                linkIntent = tempUrl;
                                break iItems;
                            }
                        }
                    }
                }
                // With no matching host, the intent is checked as a shared-text intent instead.
                if (linkIntent != null && !linkIntent.isEmpty()) {
                    MainActivity.this.processLink(linkIntent);
                } else {
                    MainActivity.this.handleSharedIntent();
                }
            } catch (Exception e) {
                MainActivity.this.handleSharedIntent();
            }
        }
    }

    /**
     * Runs only with more than two played tracks and no premium; for example, three tracks start a
     * load. The ad is shown as soon as it loads, and a failed load shows nothing.
     */
    public final void showInterstitialAd() {
        //Show interstitial ad
        if (this.playedItems.size() > 2 && !this.premium) {
            this.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    MainActivity.this.interstitialAd.show();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

            });
            AdRequest adRequest = new AdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Details are reached through a client built in initBillingFlow; any non-empty result starts
     * the purchase for selectedPeriod.
     */
    @Override
    public void onSkuDetailsLoaded(HashMap<String, SkuDetails> details) {
        //save sku details
        this.skuDetails = details;
        //if good
        if (!details.isEmpty()) {
            this.billingClient.launchPurchase(this.skuDetails.get(this.selectedPeriod));
        }
    }

    @Override
    public void onPurchaseVerified(Purchase purchase) {
        StreamUtils.showAlert(this.getString(R.string.payed), MainActivity.this.context, SweetAlertDialog.SUCCESS_TYPE);
        // Premium is granted only when the verified product is one of the four premium ids;
        // startDataLoad then runs the loading again.
        this.premium = this.premiumSkus.contains(purchase.getProductId());
        this.startDataLoad();
    }

    /**
     * Premium needs a purchase with a premium id, state 1 and acknowledged. One acknowledged
     * "mvm_3" at state 1 gives true; the same purchase not yet acknowledged gives false, as do a
     * null or empty list.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        boolean isMonth = false;

        if (purchases != null) {
            if (purchases.size() > 0) {
                //Check if any purchase is an acknowledged premium sku
                for (Purchase purchase : purchases) {
                    if (this.premiumSkus.contains(purchase.getProductId()) && purchase.getPurchaseState() == 1) {
                        if (purchase.isAcknowledged()) {
                            isMonth = true;
                            break;
                        }
                    }
                }
            }
        }

        // Recomputed on every update, so premium can also go back to false.
        this.premium = isMonth;

        this.startDataLoad();
    }

    @Override
    public void onPurchaseCleared() {
        // Clearing a purchase drops premium and reloads, so ads come back.
        this.premium = false;
        this.startDataLoad();
    }

    @Override
    public void onPurchaseFailed() {
        // Only an alert is shown here; the premium state and the content are left as they are.
        StreamUtils.showAlert(this.getString(R.string.not_payed), MainActivity.this.context, SweetAlertDialog.ERROR_TYPE);
    }

    @Override
    public void onBillingDisconnected() {
        // A lost billing connection is treated as non-premium, and loading runs again.
        this.premium = false;
        this.startDataLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Clear client
        if (this.billingClient != null) {
            // Releases the billing connection when Play services had one open or a purchase
            // created one.
            this.billingClient.release();
        }

    }

    /**
     * Loads content only when the remote "encrypter" value contains "http" and a base host is
     * stored. Otherwise it fetches remote config and starts again; a failed fetch ends with a
     * message and no content. contentLoaded is cleared first, so any exception below always falls back to
     * requesting consent.
     */
    public final void startDataLoad() {

        try {
            //Init config
            this.contentLoaded = false;

            FirebaseRemoteConfig fc = FirebaseRemoteConfig.getInstance();

            // Both conditions must hold; for example, an empty stored base host goes to the fetch
            // path even when the remote value contains "http".
            if (fc.getString("encrypter").contains("http") && !StreamUtils.getBaseHost(this.context).isEmpty()) {
                //Mostrar consent
                this.requestConsentInfo();

            } else {
                this.setLoadingVisible(true);
                StreamUtils.fetchRemoteConfig(this.context, () -> {
                    MainActivity.this.setLoadingVisible(false);
                    StreamUtils.showAlert(MainActivity.this.getString(R.string.init_data), MainActivity.this.context, SweetAlertDialog.ERROR_TYPE);
                });
            }

        } catch (Exception encEx) {
            // If loadContent already ran before the exception, consent isn't requested a second
            // time.
            if (!this.contentLoaded) {
                //Mostrar consent
                this.requestConsentInfo();
            }
        }
    }

    /**
     * rbExport.setChecked(true) at the end fires the group listener, so the dialog opens in export
     * mode with Next visible.
     */
    public final void showExportImportDialog() {
        this.currentDialog = new Dialog(this.context, R.style.Theme_Material_Dialog_Alert);
        this.currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.currentDialog.setCancelable(true);
        this.currentDialog.setCanceledOnTouchOutside(true);
        this.currentDialog.setContentView(R.layout.export_import);
        //noinspection ConstantConditions
        this.currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //Init ui
        TextView mark = this.currentDialog.findViewById(R.id.feed);
        Button next = this.currentDialog.findViewById(R.id.next);
        AppCompatRadioButton rbImport = this.currentDialog.findViewById(R.id.rb_import);
        AppCompatRadioButton rbExport = this.currentDialog.findViewById(R.id.rb_export);
        RadioGroup rbAll = this.currentDialog.findViewById(R.id.rb_export_all);

        rbAll.setOnCheckedChangeListener((group, checkedId) -> {
            //Import or export
            switch (checkedId) {
                // -1 means the selection was cleared, which closes the dialog.
                case -1:
                    this.currentDialog.dismiss();
                    break;
                case R.id.rb_export:
                    rbExport.setEnabled(false);
                    rbImport.setEnabled(false);

                    // The export folder sits inside the app folder path from StreamUtils.
                    String exportedFolderPath = StreamUtils.getAppFolderPath() + "Exported/";
                    mark.setText(this.getString(R.string.export_feed));
                    next.setOnClickListener(view -> {
                        try {
                            next.setVisibility(View.GONE);
                            String result;
                            //Export
                            if (this.playedItems.size() > 0) {
                                //Guardar en formato incomprensible
                                StringBuilder sbCog = new StringBuilder();
                                // Builds a JSON array by joining each track's Gson output with
                                // commas, for example "[{...},{...}]" for two tracks; import reads
                                // the same format after decryption.
                                sbCog.append("[");
                                for (int i = 0; i < this.playedItems.size(); i++) {
                                    sbCog.append(new Gson().toJson(this.playedItems.get(i)));
                                    if ((this.playedItems.size() - 1) > i) {
                                        sbCog.append(",");
                                    }
                                }
                                sbCog.append("]");

                                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                                // The file name is "lista-" plus a yyyyMMdd_HHmmss timestamp and
                                // ".mvm", so each export gets a new file.
                                String imageFileName = "lista-" + timestamp + "." + "mvm";
                                // The app folder is created first because mkdir makes only the
                                // last level of the path.
                                StreamUtils.createAppFolder();
                                File folder = new File(exportedFolderPath);
                                if (!folder.exists()) {
                                    folder.mkdir();
                                }
                                // The whole array is encrypted before writing, and the writer is
                                // closed by try-with-resources.
                                try (FileWriter writer = new FileWriter(new File(exportedFolderPath + imageFileName))) {
                                    writer.append(StreamUtils.encryptString(this.context, sbCog.toString()));
                                    writer.flush();
                                }
                                result = this.getString(R.string.exported) + "\"" + this.getString(R.string.app_name) + "/Exported/" + imageFileName + "\"";
                            } else {
                                // An empty list writes no file and shows a message instead.
                                result = this.getString(R.string.no_export_empty);
                            }
                            mark.setText(result);
                        } catch (Exception ignored) {
                            // Any failure reports that the export failed, and Next stays hidden.
                            mark.setText(this.getString(R.string.not_export));
                        }
                    });
                    rbExport.setEnabled(true);
                    rbImport.setEnabled(true);
                    next.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_import:
                    mark.setText(this.getString(R.string.import_feed));
                    next.setOnClickListener(view -> {

                        // Closes the dialog and opens a chooser for any file type; the result
                        // comes back with code 666.
                        this.currentDialog.dismiss();
                        Intent x = new Intent();
                        x.setType("*/*");
                        x.setAction(Intent.ACTION_GET_CONTENT);
                        this.startActivityForResult(Intent.createChooser(x, this.getString(R.string.select_list)), 666);
                    });
                    break;
                default:
                    // Any other id also closes the dialog.
                    this.currentDialog.dismiss();
            }
        });
        rbExport.setChecked(true);
        rbImport.setChecked(false);
        mark.setVisibility(View.VISIBLE);
        this.currentDialog.show();
    }
}
