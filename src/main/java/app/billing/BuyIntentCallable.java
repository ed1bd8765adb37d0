/*
 * Wraps one call on the client's f member as a Callable so it can be handed to an executor.
 * Arguments are captured at construction and read once when call runs.
 */
package app.billing;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class BuyIntentCallable implements Callable {
    public final BillingClientImpl client;

    public final int apiVersion;

    public final SkuDetails request;

    public final String sku;

    public final Bundle extras;

    public BuyIntentCallable(BillingClientImpl client, int apiVersion, SkuDetails request, String sku, SkuDetailsRequest params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.request = request;
        this.sku = sku;
        this.extras = extras;
    }

    @Override
    public final Object call() {
        // Returns whatever i8 returns without inspecting it. The package name is read from the
        // client's e member at call time, not at construction.
        return this.client.f.i8(this.apiVersion, this.client.e.getPackageName(), this.request.a(), this.sku, null, this.extras);
    }
}
