/*
 * Sends one request through the client's f member with version 3, the package name, request.a(),
 * the stored type and a null last argument. Its result is returned unchanged.
 */
package app.billing;

import java.util.concurrent.Callable;

public final class PurchaseQueryCallable implements Callable {
    public final BillingClientImpl client;

    public final SkuDetails request;

    public final String type;

    public PurchaseQueryCallable(BillingClientImpl client, SkuDetails request, String type) {
        this.client = client;
        this.request = request;
        this.type = type;
    }

    @Override
    public final Object call() {
        return this.client.f.W2(3, this.client.e.getPackageName(), this.request.a(), this.type, null);
    }
}
