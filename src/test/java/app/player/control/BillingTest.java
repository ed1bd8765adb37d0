/*
 * Drives the premium purchase paths of MainActivity, Pure and TranscodePlayer against
 * PlayStoreBillingService, whose purchase is static state set by ownedPurchase and reset after
 * each test. Each test starts an activity, triggers the billing flow and waits for the not_payed
 * alert or a preference write. assertAds then checks that the premium flag, the banner and the
 * unique_remove preference agree. The last test runs FutureTimeoutTask directly on two
 * FutureTasks.
 */
package app.player.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;

import com.android.vending.billing.PlayStoreBillingService;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.Support;
import com.melreren.mvmplayer.android.activities.MainActivity;
import com.melreren.mvmplayer.android.activities.Pure;
import com.melreren.mvmplayer.android.activities.TranscodePlayer;

import app.billing.FutureTimeoutTask;
import app.extract.StreamUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import static com.melreren.mvmplayer.android.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Purchase JSON whose single %s takes the sku, so ownedPurchase("mvm_1") yields productId
     * mvm_1 with purchaseState 0 and acknowledged true.
     */
    private static final String PAID = "{\"productId\":\"%s\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"tok\"}";
    @ClassRule
    public static final TestRule SERVER = Support.SERVER;

    // The store is static: later tests find it unpaid.
    @After
    public void unpaid() {
        PlayStoreBillingService.setPurchase(null, null);
    }

    /** The store owns a purchase of sku (set by the test itself; the stand-in answers unpaid otherwise). */
    private static void ownedPurchase(String sku) {
        PlayStoreBillingService.setPurchase(String.format(PAID, sku), "c2ln");
    }

    private static MainActivity start() throws InterruptedException {
        return Support.main(new Intent(Intent.ACTION_MAIN)).get();
    }

    /**
     * True only when the latest dialog is a showing SweetAlertDialog whose title or content equals
     * text. waitFor polls it because the alert follows asynchronous billing calls.
     */
    private static boolean alertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                && (text.equals(((SweetAlertDialog) dialog).getTitleText()) || text.equals(((SweetAlertDialog) dialog).getContentText()));
    }

    /**
     * Reads the BOLD bit of the button's typeface; a null typeface counts as not bold.
     */
    private static boolean bold(RadioButton button) {
        return button.getTypeface() != null && (button.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * The premium flag, the banner visibility and the unique_remove check are three views of one
     * state. shown true expects premium false, the banner VISIBLE and removal off; shown false
     * expects the reverse.
     */
    private static void assertAds(MainActivity activity, boolean shown) {
        assertEquals(!shown, activity.premium);
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.adView.getVisibility());
        assertEquals(!shown, StreamUtils.isUniqueRemoveEnabled(activity));
    }

    // Job 10: the premium sheet shows the chosen period in bold; Next runs the purchase flow, which ends unpaid.
    @Test
    public void premiumSheetPurchaseEndsUnpaidAndAdsStay() throws Exception {
        MainActivity activity = start();
        assertAds(activity, true);
        shadowOf(activity).clickMenuItem(R.id.m_ads);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((RadioButton) sheet.findViewById(R.id.rb_3m)).performClick();
        assertTrue(bold(sheet.findViewById(R.id.rb_3m)));
        assertFalse(bold(sheet.findViewById(R.id.rb_1y)));
        sheet.findViewById(R.id.card_next).performClick();

        waitFor(() -> alertShows(activity.getString(R.string.not_payed)));
        // The 3-month option maps to sku mvm_3, and four products were loaded before the flow
        // ended unpaid.
        assertEquals("mvm_3", activity.selectedPeriod);
        assertEquals(4, activity.skuDetails.size());
        assertAds(activity, true);
    }

    // A purchase the store holds, owned or handed back from the flow, is checked against PublicKeyConfig: with no
    // valid key it is not paid and the banner stays.
    @Test
    public void storedPurchaseFailingTheKeyCheckIsNotPaid() throws Exception {
        ownedPurchase("mvm_1");
        MainActivity activity = start();
        assertAds(activity, true);
        // The flow is started directly with the owned purchase's sku instead of through the sheet.
        activity.selectedPeriod = "mvm_1";
        activity.initBillingFlow();
        waitFor(() -> alertShows(activity.getString(R.string.not_payed)));
        assertAds(activity, true);
    }

    // Pure and TranscodePlayer query the owned purchases as they start: one failing the key check leaves unique_remove unset.
    @Test
    public void ownedPurchaseFailingTheKeyCheckLeavesPlayersWithAds() throws Exception {
        ownedPurchase("mvm_6");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mvm_prefs", Context.MODE_PRIVATE);
        for (Class<? extends Activity> player : Arrays.asList(Pure.class, TranscodePlayer.class)) {
            // The key is removed before each player starts, so prefs.contains turns true only
            // after that player has written it. commit writes synchronously, so the previous
            // player's value is gone before the new one starts.
            prefs.edit().remove("unique_remove").commit();
            Robolectric.buildActivity(player, new Intent()).setup();
            waitFor(() -> prefs.contains("unique_remove"));
            // The key gets written, yet removal stays off.
            assertFalse(StreamUtils.isUniqueRemoveEnabled(RuntimeEnvironment.getApplication()));
        }
    }

    // No Play services here: the main screen makes its billing client only when a purchase starts.
    @Test
    public void lostBillingServiceReloadsWithAds() throws Exception {
        MainActivity activity = start();
        activity.initBillingFlow();
        waitFor(() -> alertShows(activity.getString(R.string.not_payed)));
        // Cleared so that the wait below passes only if a reload sets it again after the
        // disconnect.
        activity.contentLoaded = false;
        Application app = RuntimeEnvironment.getApplication();
        // The bound connections are copied first because the disconnect callbacks may bind or
        // unbind and change the list being walked.
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(null);
        }
        waitFor(() -> activity.contentLoaded);
        assertAds(activity, true);
    }

    @Test
    public void refusedBindingStillLoadsContent() throws Exception {
        // Makes binding to the billing BIND action fail, so the activity's client never connects.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity activity = start();
        activity.initBillingFlow();
        // Cleared after the flow so that the wait shows content loading again despite the refused
        // binding.
        activity.contentLoaded = false;
        waitFor(() -> activity.contentLoaded);
        assertTrue(activity.billingClient.client.f == null);
        assertAds(activity, true);
    }

    @Test
    public void timeoutCancelsAStuckCallAndRunsItsAction() {
        boolean[] ran = {false};
        FutureTask<Object> stuck = new FutureTask<>(() -> null);
        // stuck was never run, so it is not done: run cancels it and runs the action.
        new FutureTimeoutTask(stuck, () -> ran[0] = true).run();
        assertTrue(stuck.isCancelled() && ran[0]);
        ran[0] = false;
        FutureTask<Object> done = new FutureTask<>(() -> null);
        // done has completed, so run neither cancels it nor runs the action.
        done.run();
        new FutureTimeoutTask(done, () -> ran[0] = true).run();
        assertFalse(ran[0] || done.isCancelled());
    }
}
