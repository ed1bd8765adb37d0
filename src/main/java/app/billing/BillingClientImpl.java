/*
 * Binds the Play Store billing service, and once connected a worker probes subscription support at
 * API 6 and then 3, records apiVersion and reports the setup result to the owner. Later calls take
 * one of two paths. submit runs work in the background under a 30-second watchdog, and the work
 * posts its own answer to the handler. await blocks the caller for at most 5 seconds. The service
 * field f exists only between connect and disconnect or endConnection, and endConnection also
 * shuts the executor down, after which new work is rejected.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.internal.play_billing.zza;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.player.control.PlaylistManager;

/**
 * Binds the Play Store billing service for a PlaylistManager, runs each call on a worker thread and
 * hands the answer to the manager on the main thread. Subscriptions ("subs") only.
 */
public final class BillingClientImpl {
    public static final String TAG = "BillingClient";

    /**
     * Application context; used for binding and for the package name sent with every service call.
     */
    public final Context e;
    /**
     * Passed along with the buy params when the API 6 buy task is built.
     */
    public final String b = "2.1.0";
    public final PlaylistManager owner;
    /**
     * Main-looper handler: listener answers are posted here, and the 30 s watchdogs are delayed on
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool, so each blocking binder call runs on a worker rather than the main thread.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * The bound service proxy; null before onServiceConnected and after a disconnect or
     * endConnection.
     */
    public IInAppBillingService f;
    public ServiceConnection connection;
    // 6 when the service takes buy intents with extra params, else 3.
    public int apiVersion = 3;

    public BillingClientImpl(Context context, PlaylistManager owner) {
        this.e = context.getApplicationContext();
        this.owner = owner;
    }

    /**
     * Posts to the main handler; every result is delivered through it, so listeners run on the
     * main thread.
     */
    public static void c(BillingClientImpl client, Runnable runnable) {
        client.handler.post(runnable);
    }

    public void startConnection() {
        this.connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                f = IInAppBillingService.Stub.asInterface(binder);
                // The probe makes blocking binder calls, so it goes through submit, with
                // errorResult as its timeout answer.
                submit(() -> {
                    // Example: code 0 sets apiVersion 6 and the result 0; any other code sets 3,
                    // and a second probe at API 3 supplies the result code.
                    int code = f.isBillingSupported(6, e.getPackageName(), "subs");
                    apiVersion = code == 0 ? 6 : 3;
                    BillingResult result = BillingResults.of(code == 0 ? 0 : f.isBillingSupported(3, e.getPackageName(), "subs"));
                    c(BillingClientImpl.this, () -> owner.onSetupFinished(result));
                    return null;
                }, () -> owner.onSetupFinished(BillingResults.errorResult));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                f = null;
                owner.onServiceDisconnected();
            }
        };
        // setPackage makes the intent explicit, which bindService requires on Android 5.0 and
        // later.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!this.e.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
            // A false return means no connection callback will follow, so setup is answered here.
            this.connection = null;
            // BILLING_UNAVAILABLE
            c(this, () -> this.owner.onSetupFinished(BillingResults.of(3)));
        }
    }

    public void endConnection() {
        if (this.connection != null) {
            // Unbind only after a bind succeeded; unbinding a connection that was never registered
            // throws.
            this.e.unbindService(this.connection);
            this.connection = null;
        }
        this.f = null;
        // shutdownNow interrupts running calls, and later submit or await work is rejected.
        this.executor.shutdownNow();
    }

    /**
     * Runs the task; if it is still running after 30 s, FutureTimeoutTask cancels it and runs onTimeout.
     */
    public void submit(Callable task, Runnable onTimeout) {
        this.handler.postDelayed(new FutureTimeoutTask(this.executor.submit(task), onTimeout), 30000);
    }

    /**
     * Runs the task and waits up to 5 s for its answer; null if it failed or took longer.
     */
    public Bundle await(Callable task) {
        try {
            // get blocks up to 5000 ms; a timeout, interruption, rejection or task exception all
            // end in the catch.
            return (Bundle) this.executor.submit(task).get(5000, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            zza.b(TAG, "Billing service call failed: " + ex);
            return null;
        }
    }

    /**
     * Pairs each purchase JSON with the signature at the same index. Entries that fail to parse
     * are logged and skipped, so the list can be shorter than the reply. A missing data list gives
     * an empty list.
     */
    public static List<Purchase> purchases(Bundle reply) {
        List<Purchase> list = new ArrayList<>();
        ArrayList<String> data = reply.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = reply.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; data != null && i < data.size(); i++) {
            try {
                list.add(new Purchase(data.get(i), signatures.get(i)));
            } catch (JSONException ex) {
                zza.b(TAG, "Could not read a purchase: " + ex);
            }
        }
        return list;
    }

    public Purchase.PurchasesResult queryPurchases(String type) {
        // Blocks for up to 5 s. The null continuation token asks for the first page only, and no
        // further page is requested.
        Bundle reply = this.await(() -> this.f.getPurchases(3, this.e.getPackageName(), type, null));
        int code = zza.d(reply, TAG);
        // Purchases are read only on code 0; any other code gives a null list.
        return new Purchase.PurchasesResult(BillingResults.of(code), code == 0 ? purchases(reply) : null);
    }

    /**
     * Asynchronous: the wrapper gets its Response on the main thread, with -1 after any exception
     * or -3 from the watchdog.
     */
    public void querySkuDetails(List<String> skus, ResponseWrapper wrapper) {
        this.submit(() -> {
            Response response;
            try {
                Bundle query = new Bundle();
                // An ArrayList copy, because the Bundle key takes an ArrayList and skus may be any
                // List.
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                Bundle reply = this.f.getSkuDetails(3, this.e.getPackageName(), "subs", query);
                List<SkuDetails> details = new ArrayList<>();
                int code = zza.d(reply, TAG);
                if (code == 0) {
                    for (String json : reply.getStringArrayList("DETAILS_LIST")) {
                        details.add(new SkuDetails(json));
                    }
                }
                response = new Response(code, details);
            } catch (Exception ex) {
                zza.b(TAG, "Querying SKU details failed: " + ex);
                response = new Response(-1, null);
            }
            c(this, new ResponseNotifyRunnable(wrapper, response));
            return null;
        }, new ResponseNotifyRunnable(wrapper, new Response(-3, null)));
    }

    public void acknowledge(RequestParams params, BillingResultListener listener) {
        this.submit(new PurchaseHistoryCallable(this, params, listener), new ErrorNotifyRunnable(listener));
    }

    /**
     * The buy flow: replaces params.sku when set, else buys with extra params where the service
     * takes them. The outcome goes to the manager's onPurchasesUpdated.
     */
    public void launchBillingFlow(SkuDetails details, SkuDetailsRequest params) {
        // Example: params.sku null with apiVersion 3 picks PurchaseQueryCallable; a set sku always
        // picks SkuDetailsCallable.
        Callable task = params.sku != null ? new SkuDetailsCallable(this, params, details)
                : this.apiVersion >= 6 ? new BuyIntentCallable(this, this.apiVersion, details, "subs", params, zza.g(params, this.b))
                : new PurchaseQueryCallable(this, details, "subs");
        Bundle reply = this.await(task);
        int code = zza.d(reply, TAG);
        List<Purchase> list = code == 0 ? purchases(reply) : null;
        // Posted, so onPurchasesUpdated runs on the main thread whatever thread called the flow.
        c(this, () -> this.owner.onPurchasesUpdated(BillingResults.of(code), list));
    }
}
