/*
 * Sends one request through the client's f member with version 9, the package name, the params'
 * purchase token and a bundle built by zza.g. The outcome is reported by posting a runnable
 * through BillingClientImpl.c. A thrown exception posts an ExceptionNotifyRunnable; otherwise a
 * PurchaseResultRunnable carries the code and message read from the reply. call returns null on
 * both paths, so callers get the outcome only from the posted runnable.
 */
package app.billing;

import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Callable;

public final class PurchaseHistoryCallable implements Callable {
    public final BillingClientImpl client;

    public final RequestParams params;

    public final BillingResultListener listener;

    public PurchaseHistoryCallable(BillingClientImpl client, RequestParams params, BillingResultListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        Bundle result = null;
        try {
            Bundle bundle = this.client.f.p2(9, this.client.e.getPackageName(), this.params.purchaseToken, zza.g(this.params, this.client.b));
            result = bundle;
        } catch (Exception ex) {
            // Returning here skips reading the reply, so exactly one runnable is posted per call.
            BillingClientImpl.c(this.client, new ExceptionNotifyRunnable(this, ex));
            return null;
        }


        // The response code and debug message are both read from the reply bundle by zza helpers.
        int responseCode = zza.d(result, "BillingClient");
        String debugMessage = zza.e(result, "BillingClient");
        BillingClientImpl.c(this.client, new PurchaseResultRunnable(this, responseCode, debugMessage));
        return null;
    }
}
