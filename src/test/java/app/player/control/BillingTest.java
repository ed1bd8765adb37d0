package app.player.control;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.vending.billing.PlayStoreBillingService;
import com.melreren.mvmplayer.android.R;
import com.melreren.mvmplayer.android.activities.MainActivity;

import app.billing.FutureTimeoutTask;
import app.extract.StreamUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;
import stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String PAID = "{\"productId\":\"%s\",\"purchaseState\":0,\"acknowledged\":true,\"purchaseToken\":\"tok\"}";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Another test run may hold the port for a while.
        for (int i = 0; server == null; i++) {
            try {
                server = StubServer.start(8377);
            } catch (BindException ex) {
                if (i > 600) {
                    throw ex;
                }
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void unpaid() {
        PlayStoreBillingService.setPurchase(null, null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.contentLoaded && activity.recyclerView.getAdapter() != null);
        return activity;
    }

    private static boolean alertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing()
                && (text.equals(((SweetAlertDialog) dialog).getTitleText()) || text.equals(((SweetAlertDialog) dialog).getContentText()));
    }

    private static boolean bold(RadioButton button) {
        return button.getTypeface() != null && (button.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static void assertAds(MainActivity activity, boolean shown) {
        assertEquals(!shown, activity.premium);
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.adView.getVisibility());
        assertEquals(!shown, StreamUtils.isUniqueRemoveEnabled(activity));
    }

    @Test
    public void startQueriesOwnedPurchasesNoneSoContentLoadsWithAds() throws Exception {
        MainActivity activity = start();
        assertTrue(activity.billingClient.client.f != null);
        assertAds(activity, true);
    }

    @Test
    public void ownedPurchaseMakesPremiumAndHidesAds() throws Exception {
        PlayStoreBillingService.setPurchase(String.format(PAID, "mvm_12"), "c2ln");
        MainActivity activity = start();
        waitFor(() -> activity.premium);
        assertAds(activity, false);
    }

    @Test
    public void premiumSheetNextRunsPurchaseFlowThatEndsUnpaid() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.m_ads);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RadioGroup periods = sheet.findViewById(R.id.rb_period_all);
        assertNotEquals(-1, periods.getCheckedRadioButtonId());
        ((RadioButton) sheet.findViewById(R.id.rb_3m)).performClick();
        assertTrue(bold(sheet.findViewById(R.id.rb_3m)));
        assertFalse(bold(sheet.findViewById(R.id.rb_1y)));
        sheet.findViewById(R.id.card_next).performClick();

        waitFor(() -> alertShows(activity.getString(R.string.not_payed)));
        assertFalse(sheet.isShowing());
        assertEquals(new HashSet<>(activity.premiumSkus), activity.skuDetails.keySet());
        assertEquals("mvm_3", activity.skuDetails.get("mvm_3").a());
        assertAds(activity, true);
    }

    @Test
    public void boughtPurchaseFailsSignatureCheckWithThePlaceholderKey() throws Exception {
        MainActivity activity = start();
        PlayStoreBillingService.setPurchase(String.format(PAID, "mvm_1"), "c2ln");
        activity.selectedPeriod = "mvm_1";
        activity.initBillingFlow();
        waitFor(() -> alertShows(activity.getString(R.string.not_payed)));
        assertAds(activity, true);
    }

    @Test
    public void uniquePurchaseListenerKeepsUniqueRemoveInStep() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreamUtils.setPref(activity, "unique_remove", "1");
        StreamUtils.showPurchaseDialog(activity);
        waitFor(() -> !StreamUtils.isUniqueRemoveEnabled(activity));
        PlayStoreBillingService.setPurchase(String.format(PAID, "mvm_6"), "c2ln");
        StreamUtils.initActivity(activity);
        waitFor(() -> StreamUtils.isUniqueRemoveEnabled(activity));
    }

    @Test
    public void lostBillingServiceDropsPremiumAndReloadsWithAds() throws Exception {
        PlayStoreBillingService.setPurchase(String.format(PAID, "mvm_1"), "c2ln");
        MainActivity activity = start();
        waitFor(() -> activity.premium);
        Application app = RuntimeEnvironment.getApplication();
        for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
            connection.onServiceDisconnected(null);
        }
        waitFor(() -> !activity.premium && activity.contentLoaded);
        assertAds(activity, true);
    }

    @Test
    public void refusedBindingStillLoadsContent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        MainActivity activity = start();
        assertTrue(activity.billingClient.client.f == null);
        assertAds(activity, true);
    }

    @Test
    public void timeoutCancelsAStuckCallAndRunsItsAction() {
        boolean[] ran = {false};
        FutureTask<Object> stuck = new FutureTask<>(() -> null);
        new FutureTimeoutTask(stuck, () -> ran[0] = true).run();
        assertTrue(stuck.isCancelled() && ran[0]);
        ran[0] = false;
        FutureTask<Object> done = new FutureTask<>(() -> null);
        done.run();
        new FutureTimeoutTask(done, () -> ran[0] = true).run();
        assertFalse(ran[0] || done.isCancelled());
    }
}
