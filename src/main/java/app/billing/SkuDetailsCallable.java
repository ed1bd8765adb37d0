/*
 * Sends one request through the client's f member with version 5 and the package name. It also
 * passes a one-element list holding params.sku, request.a() and the fixed type "subs", and returns
 * the result unchanged.
 */
package app.billing;

import java.util.Arrays;
import java.util.concurrent.Callable;

public final class SkuDetailsCallable implements Callable {

    public final SkuDetailsRequest params;

    public final SkuDetails request;

    public final BillingClientImpl client;

    public SkuDetailsCallable(BillingClientImpl client, SkuDetailsRequest params, SkuDetails request) {
        this.client = client;
        this.params = params;
        this.request = request;
    }

    @Override
    public final Object call() {
        // Arrays.asList wraps the single sku in a fixed-size list. The type is always "subs",
        // whatever params.skuType holds.
        return this.client.f.g8(5, this.client.e.getPackageName(), Arrays.asList(this.params.sku), this.request.a(), "subs", null);
    }
}
